package com.app.model.protocol;

/**
 * Hot search keywords.
 */
public class keysP extends BaseProtocol {
    private Keys data;

    public Keys getData() {
        return data;
    }

    public static class Keys {
        private String[] keys;

        public String[] getKeys() {
            return keys;
        }
    }
}

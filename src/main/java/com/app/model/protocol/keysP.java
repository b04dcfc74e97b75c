package com.app.model.protocol;

/**
 * Hot search keywords; data is null until set.
 */
public class keysP extends BaseProtocol {
    private Keys data;

    public Keys getData() {
        return data;
    }

    public void setData(Keys data) {
        this.data = data;
    }

    public static class Keys {
        private String[] keys;

        public String[] getKeys() {
            return keys;
        }

        public void setKeys(String[] keys) {
            this.keys = keys;
        }
    }
}

package com.app.model.protocol;

/**
 * Reply to the protocol URL list request. No caller reads more than status_code and message.
 */
public class ProtocolUrlListP extends BaseProtocol {
}

package com.app.model.protocol;

/**
 * A reply carrying only status_code and message.
 */
public class GeneralResultP extends BaseProtocol {
}

package com.app.model.protocol.bean;

/**
 * Red envelope reply data. No caller reads a field of it yet.
 */
public class RedEnvelopeB {
}

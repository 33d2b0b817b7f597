package com.valrabex.wrapper.core.model;

import java.io.Serializable;

/**
 * Base of every response class; HttpManager parses a response body into a subclass.
 */
public class BaseVo implements Serializable {

    /**
     * Fills the object with sample data when a request is sent in mock mode.
     */
    public void doMock() {
    }
}

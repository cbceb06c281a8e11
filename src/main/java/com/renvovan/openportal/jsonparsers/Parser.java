/*
 * Contract for turning a JSON response string into an OpenPortalType result, which may throw.
 */
package com.renvovan.openportal.jsonparsers;

import com.renvovan.openportal.model.OpenPortalType;

public interface Parser<T extends OpenPortalType> {
    T parse(String json) throws Exception;
}

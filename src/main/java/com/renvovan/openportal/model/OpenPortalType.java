/*
 * Empty interface with no methods, so implementing it adds no obligations.
 */
package com.renvovan.openportal.model;

public interface OpenPortalType {
}

/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.quavador.aios.sdk.listener;

public interface AIOSOtherListener {
}

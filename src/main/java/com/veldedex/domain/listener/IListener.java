/*
 * Callback interface with one no-argument method invoked when a listener fires.
 */
package com.veldedex.domain.listener;

public interface IListener {

    void listenerCalled();

}

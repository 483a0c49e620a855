/*
 * Callback for Asynk: AsynkThread runs in the background, and AsynkUI runs after it succeeds.
 */
package com.fenvono.biblioteca.lib.asynk;

public interface AsynkInterface {
	void AsynkThread() throws Exception;

	void AsynkUI();
}

/*
 * Declares no members, so concrete subclasses must supply Handler's abstract methods.
 */
package app.plugin;

import app.contract.Handler;

public abstract class AbstractHandler implements Handler {}

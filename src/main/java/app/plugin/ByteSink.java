/*
 * Abstract sink where subclasses write len bytes of b, starting at off.
 */
package app.plugin;

import java.io.IOException;

public abstract class ByteSink {

    public abstract void write(byte[] b, int off, int len) throws IOException;
}

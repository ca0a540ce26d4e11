/*
 * Callback type that receives the memory report text as one unparsed string.
 */
package unnamed;

/**
 * Takes the output of cat /proc/meminfo.
 */
public interface MemInfoListener {
    void onMemInfo(String output);
}

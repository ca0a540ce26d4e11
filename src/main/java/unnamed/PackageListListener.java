/*
 * Callback type that receives a package manager command's raw text output.
 */
package unnamed;

/**
 * Takes the output of a pm command.
 */
public interface PackageListListener {
    void onPackageList(String output);
}

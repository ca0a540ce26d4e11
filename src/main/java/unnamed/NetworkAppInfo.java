/*
 * Mutable record of one uid with its package names and its wifi and mobile flags, ordered by uid.
 * The constructor starts the name array with a single package name, and setPackageNames can
 * replace it.
 */
package unnamed;

public class NetworkAppInfo implements Comparable{
	
	 private int uid;
     private String[] packageNames;
     private boolean wifiEnabled;
     private boolean mobileEnabled;
     
     /**
      * @return the uid
      */
     public int getUid() {
             return uid;
     }

     public int compareUid(NetworkAppInfo other)
     {
         // The order comes from subtraction: 10000 against 10005 gives -5, so the lower uid sorts
         // first, and the -20000 entry sorts before app uids.
         return this.uid-other.getUid();
     }

     public void setWifiEnabled(boolean enabled) {
             this.wifiEnabled = enabled;
     }

     public void setPackageNames(String[] packageNames) {
             this.packageNames = packageNames;
     }

     public void setMobileEnabled(boolean enabled) {
             this.mobileEnabled = enabled;
     }

     public NetworkAppInfo(int uid, String packageName,
             boolean wifiEnabled, boolean mobileEnabled) {
             this.uid = uid;
             this.wifiEnabled = wifiEnabled;
             this.mobileEnabled = mobileEnabled;
             this.packageNames = new String[] {packageName};
     }

     public boolean isWifiEnabled() {
             return wifiEnabled;
     }

     public boolean isMobileEnabled() {
             return mobileEnabled;
     }

     @Override
     public int compareTo(Object other) {
             return this.compareUid((NetworkAppInfo)other);
     }

     public String[] getPackageNames() {
             return packageNames;
     }
}

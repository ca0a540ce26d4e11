/*
 * Mutable record of one process: user, PID, PPID and package name, plus a summary and a label that
 * can be set but have no getters. PID and PPID stay strings and are never parsed.
 */
package unnamed;

public class ProcessInfo {

	private String user;
	private String pid;
	private String ppid;
	private String summary;
	private String label;
	private String packageName;

	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getPpid() {
		return ppid;
	}
	public void setPpid(String ppid) {
		this.ppid = ppid;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setLabel(String label) {
        this.label = label;
    }

}

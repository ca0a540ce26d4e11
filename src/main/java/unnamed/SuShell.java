package unnamed;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.raltador.box.R;

import java.io.ByteArrayOutputStream;

/**
 * Wraps a terminal session. Output bytes are cut into chunks at prompt characters and sent to a
 * listener chosen by the chunk's first line, the echoed command.
 */
public class SuShell implements ByteArrayWriter {
    private Context context;
    private boolean superUser;
    private TerminalSession rootManager;
    private ByteArrayOutputStream buffer;
    private CommandOutputListener suResultListener;
    private RootCallback rootCallback;
    private TextCallback psListener;
    private CommandOutputListener2 killListener;
    private NetDevListener netDevListener;
    private IptablesListener iptablesListener;
    private PackageListListener packageListener;
    private MemInfoListener memInfoListener;
    private ChmodListener chmodListener;
    private NamePairListener fileListListener;
    private PendingCommandListener pendingCommandListener;

    /**
     * The session starts at construction, so commands can be sent at once.
     */
    public SuShell(Context context) {
        this.context = context;
        this.buffer = new ByteArrayOutputStream();
        this.rootManager = new TerminalSession();
        this.rootManager.setOutputListener(this);
        this.rootManager.start();

    }

    /**
     * Expects "command\noutput". Empty input is ignored.
     */
    private void handleOutput(String content) {


        Log.e("content", "content=" + content);
        if (content == null || "".equals(content)) return;

        // the first line is the command, the rest is its output
        int index = content.indexOf("\n");
        String type;
        // index > 0: "ps\nPID..." gives type "ps". A leading newline at index 0 makes the whole
        // chunk the type with empty content.
        if (index > 0) {
            type = content.substring(0, index);
            content = content.substring(index + 1);
        } else {
            type = content;
            content = "";
        }

        if (type == null || "".equals(type)) return;
        Log.e("Type", "type=" + type);
        Log.e("Type Content", "Type Content=" + content);
        String c = content.trim();
        String t = type.trim();
        // For su, empty output or any text without the known error phrases counts as root granted.
        if (t.startsWith("su") || "su".equals(t)) {

            if (c == null || "".equals(c)) {
                superUser = true;
                Toast.makeText(context, R.string.you_are_the_super_user, Toast.LENGTH_LONG).show();
            } else {
                if ((c.indexOf("not allowed to su") >= 0) || (c.indexOf("permission denied") >= 0) || (c.indexOf("not found") >= 0) || (c.indexOf("Permission denied") >= 0)) {
                    superUser = false;
                    Toast.makeText(context, R.string.su_request_failure_content, Toast.LENGTH_LONG).show();

                } else {
                    superUser = true;
                    Toast.makeText(context, R.string.you_are_the_super_user, Toast.LENGTH_LONG).show();
                }
            }
            // The su listener and root callback are one-shot and cleared after firing. The
            // callback fires only on success, so it stays set after a refusal.
            if (suResultListener != null) {
                suResultListener.onSuResult(superUser);
                suResultListener = null;
            }
            if ((superUser) && (rootCallback != null)) {
                rootCallback.onRootGranted();
                rootCallback = null;
            }

        } else if ("ps".equalsIgnoreCase(t.trim())) {

            if (psListener != null) {
                psListener.accept(c);
            }

        } else if ("cat /proc/meminfo".equals(t.trim())) {
            if (memInfoListener != null) {
                memInfoListener.onMemInfo(c);
            }
        } else if (t.trim().startsWith("pm")) {
            if (packageListener != null) {
                packageListener.onPackageList(c);
            }

        } else if ("cat /proc/self/net/dev".equalsIgnoreCase(t.trim())) {
            if (netDevListener != null) {
                netDevListener.onNetDev(c);
            }
        } else if (t.trim().startsWith("ls -l") || t.trim().startsWith("l s -l")
                || "ls -l".equals(t.trim()) || "ls -l /".equals(t.trim()) ||
                "l s -l".equals(t.trim()) || t.trim().startsWith("mv") || t.trim().startsWith("find")
                || t.trim().startsWith("rm")) {
            //文件信息
            if (fileListListener != null && pendingCommandListener == null) {
                // Listing output reaches fileListListener only while no pending command listener
                // is set.
                fileListListener.onNamePair(t.trim(), c.trim());
            } else if (pendingCommandListener != null) {
                // A pending command listener takes precedence over the file list listener and is
                // cleared after one use.
                pendingCommandListener.onCommandOutput(t, c);
                pendingCommandListener = null;
            }
        } else if (t.trim().startsWith("kill")) {
            if (killListener != null) {
                killListener.onKill(t);
            }


        } else if (t.startsWith("chmod 777")) {
            if (chmodListener != null) {
                chmodListener.onChmod(t, c);
            }
        } else if ("iptables -F".equals(t.trim())) {
            if (iptablesListener != null) {
                iptablesListener.onIptablesFlushed(c);
            }
        }


    }


    /**
     * superUser is reset only when a session exists.
     */
    public void stop() {
        if (rootManager != null) {
            rootManager.stop();
            superUser = false;
        }
    }

    public void setChmodListener(ChmodListener chmodListener) {
        this.chmodListener = chmodListener;
    }

    public void setPackageListener(PackageListListener l) {
        this.packageListener = l;
    }

    public void setMemInfoListener(MemInfoListener l) {
        this.memInfoListener = l;
    }

    public void setIptablesListener(IptablesListener l) {
        this.iptablesListener = l;
    }

    public void setSuResultListener(CommandOutputListener l) {

        this.suResultListener = l;
    }

    public void setPendingCommandListener(PendingCommandListener l) {
        this.pendingCommandListener = l;
    }

    public void setRootCallback(RootCallback rootCallback) {
        this.rootCallback = rootCallback;
    }

    public boolean isSuperUser() {
        return superUser;
    }

    public void setFileListListener(NamePairListener fileListListener) {
        this.fileListListener = fileListListener;
    }

    public void setPsListener(TextCallback psListener) {
        this.psListener = psListener;
    }


    public void setKillListener(CommandOutputListener2 killListener) {
        this.killListener = killListener;
    }

    public void sendCommand(String command) {
        if (rootManager != null) {
            this.rootManager.sendCommand(command);
        }
    }

    public void setNetDevListener(NetDevListener netDevListener) {
        this.netDevListener = netDevListener;
    }

    @Override
    public void writeBytes(byte[] ar, int offset, int length) {
        // A '$' or '#' ends a chunk, even one that appears inside command output.
        for (int i = 0; i < length; ++i) {
            byte b = ar[offset + i];
            // '$' and '#' are the shell prompts ending a command's output
            if ((b != '$') && (b != '#'))
                this.buffer.write(b);
            else {
                String content = this.buffer.toString().trim();
                // An empty chunk or a bare "ls -l" echo is never dispatched. If it matches the
                // last command, the buffer is kept so the next output is appended to it; otherwise
                // it is discarded.
                if ("".equals(content) || "ls -l".equals(content)) {
                    if (this.rootManager.getCommand().trim().equals(content))
                        continue;
                    this.buffer = new ByteArrayOutputStream();
                    continue;
                }
                // The buffer is replaced before dispatch, so the next chunk starts empty.
                this.buffer = new ByteArrayOutputStream();
                this.handleOutput(content);
            }
        }
    }


}

/*
 * Wraps a TerminalSession started in the constructor, sends it command lines and splits its output
 * back into per-command replies. Output bytes arrive through writeBytes, which gathers them until
 * a '$' or '#' prompt character and passes the trimmed text to handleOutput. handleOutput takes
 * the first line as the echoed command and routes the rest to the listener chosen by that
 * command's text. The su, root and pending-command listeners fire once and are then cleared; the
 * others stay registered until replaced.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.raltador.box.R;

import java.io.ByteArrayOutputStream;

public class SuShell implements ByteArrayWriter {
    private Context context;
    /**
     * Set from the reply to an su command and cleared by stop; read through isSuperUser.
     */
    private boolean superUser;
    private TerminalSession session;
    /**
     * Bytes of the current reply since the last prompt character; replaced by a new stream when a
     * reply is handed on or dropped.
     */
    private ByteArrayOutputStream buffer;
    private SuResultListener suResultListener;
    private RootCallback rootCallback;
    private TextCallback psListener;
    private KillListener killListener;
    private NetDevListener netDevListener;
    private IptablesListener iptablesListener;
    private PackageListListener packageListener;
    private MemInfoListener memInfoListener;
    private ChmodListener chmodListener;
    private NamePairListener fileListListener;
    private PendingCommandListener pendingCommandListener;

    public SuShell(Context context) {
        this.context = context;
        this.buffer = new ByteArrayOutputStream();
        this.session = new TerminalSession();
        this.session.setOutputListener(this);
        this.session.start();

    }

    private void handleOutput(String content) {


        Log.e("content", "content=" + content);
        if (content == null || "".equals(content)) return;

        // the first line is the command, the rest is its output
        int index = content.indexOf("\n");
        String type;
        // index > 0 needs text before the first newline: "ps\nUSER PID" gives type "ps" and
        // content "USER PID"; with no newline the whole text is the command and the output is
        // empty.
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
        String output = content.trim();
        String command = type.trim();
        // Any command starting with su lands here, ahead of the later branches. Empty output, or
        // output without one of the listed refusal phrases, counts as root granted.
        if (command.startsWith("su") || "su".equals(command)) {

            if (output == null || "".equals(output)) {
                superUser = true;
                Toast.makeText(context, R.string.you_are_the_super_user, Toast.LENGTH_LONG).show();
            } else {
                if ((output.indexOf("not allowed to su") >= 0) || (output.indexOf("permission denied") >= 0) || (output.indexOf("not found") >= 0) || (output.indexOf("Permission denied") >= 0)) {
                    superUser = false;
                    Toast.makeText(context, R.string.su_request_failure_content, Toast.LENGTH_LONG).show();

                } else {
                    superUser = true;
                    Toast.makeText(context, R.string.you_are_the_super_user, Toast.LENGTH_LONG).show();
                }
            }
            // Both callbacks are one-shot and cleared after firing; the root callback fires only
            // on success, so after a refusal it stays set for a later su reply.
            if (suResultListener != null) {
                suResultListener.onSuResult(superUser);
                suResultListener = null;
            }
            if ((superUser) && (rootCallback != null)) {
                rootCallback.onRootGranted();
                rootCallback = null;
            }

        } else if ("ps".equalsIgnoreCase(command)) {

            if (psListener != null) {
                psListener.accept(output);
            }

        } else if ("cat /proc/meminfo".equals(command)) {
            if (memInfoListener != null) {
                memInfoListener.onMemInfo(output);
            }
        } else if (command.startsWith("pm")) {
            if (packageListener != null) {
                packageListener.onPackageList(output);
            }

        } else if ("cat /proc/self/net/dev".equalsIgnoreCase(command)) {
            if (netDevListener != null) {
                netDevListener.onNetDev(output);
            }
        } else if (command.startsWith("ls -l") || command.startsWith("l s -l")
                || "ls -l".equals(command) || "ls -l /".equals(command) ||
                "l s -l".equals(command) || command.startsWith("mv") || command.startsWith("find")
                || command.startsWith("rm")) {
            //文件信息
            if (fileListListener != null && pendingCommandListener == null) {
                fileListListener.onNamePair(command, output);
            } else if (pendingCommandListener != null) {
                // When a pending command listener is set it receives this reply instead of the
                // file-list listener and is then cleared, so it serves a single reply.
                pendingCommandListener.onCommandOutput(command, output);
                pendingCommandListener = null;
            }
        } else if (command.startsWith("kill")) {
            if (killListener != null) {
                // The kill listener gets the command line, not its output.
                killListener.onKill(command);
            }


        } else if (command.startsWith("chmod 777")) {
            if (chmodListener != null) {
                chmodListener.onChmod(command, output);
            }
        } else if ("iptables -F".equals(command)) {
            if (iptablesListener != null) {
                iptablesListener.onIptablesFlushed(output);
            }
        }


    }


    /**
     * Stops the session and clears the root flag, so isSuperUser returns false until a new su
     * reply arrives.
     */
    public void stop() {
        if (session != null) {
            session.stop();
            superUser = false;
        }
    }

    public void setChmodListener(ChmodListener chmodListener) {
        this.chmodListener = chmodListener;
    }

    public void setPackageListener(PackageListListener packageListener) {
        this.packageListener = packageListener;
    }

    public void setMemInfoListener(MemInfoListener memInfoListener) {
        this.memInfoListener = memInfoListener;
    }

    public void setIptablesListener(IptablesListener iptablesListener) {
        this.iptablesListener = iptablesListener;
    }

    public void setSuResultListener(SuResultListener suResultListener) {

        this.suResultListener = suResultListener;
    }

    public void setPendingCommandListener(PendingCommandListener pendingCommandListener) {
        this.pendingCommandListener = pendingCommandListener;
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


    public void setKillListener(KillListener killListener) {
        this.killListener = killListener;
    }

    /**
     * Forwards the text as is; callers add the line ending, such as the carriage return
     * FileSystemHandler appends.
     */
    public void sendCommand(String command) {
        if (session != null) {
            this.session.sendCommand(command);
        }
    }

    public void setNetDevListener(NetDevListener netDevListener) {
        this.netDevListener = netDevListener;
    }

    @Override
    public void writeBytes(byte[] bytes, int offset, int length) {
        for (int i = 0; i < length; ++i) {
            byte b = bytes[offset + i];
            // '$' and '#' are the shell prompts ending a command's output
            if ((b != '$') && (b != '#'))
                this.buffer.write(b);
            else {
                // An empty reply or a bare "ls -l" is never dispatched: when it matches the
                // session's current command the buffer is kept so later bytes join it, otherwise
                // it is discarded.
                String content = this.buffer.toString().trim();
                if ("".equals(content) || "ls -l".equals(content)) {
                    if (this.session.getCommand().trim().equals(content))
                        continue;
                    this.buffer = new ByteArrayOutputStream();
                    continue;
                }
                // The buffer is replaced before handleOutput runs, so bytes after this prompt
                // start a new reply.
                this.buffer = new ByteArrayOutputStream();
                this.handleOutput(content);
            }
        }
    }


}

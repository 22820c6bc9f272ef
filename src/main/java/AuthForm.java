/*
 * Builds a two-screen MIDP form for account login and registration. showMode rebuilds the same
 * username, password and status widgets into either a login layout (mode 0) or a registration
 * layout (mode 1), which adds a phone field and a hint. commandAction validates the fields, then
 * passes the credentials to ChallengeRankManager with a LoginCallback that wraps this form. The
 * static accessors let that callback read the stored username, password, entry mode and status
 * item, and return the form to the login layout. Every command is ignored while
 * ChallengeRankManager.hasPending() is true.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class AuthForm
        extends Form
        implements CommandListener {


    /**
     * Current layout: 0 for login, 1 for registration. It is set at the end of showMode and read
     * by commandAction to choose between sending a login or a registration, and to decide what
     * back does.
     */
    private byte mode;
    private Command loginCommand;
    private Command backCommand, registerCommand;
    
    private TextField usernameField,passwordField,phoneField;
    private StringItem hintItem, statusItem;
    /**
     * Copies of the field text, taken once both pass the empty check. They stay set even if the
     * phone check then fails, and are read back through getUsername and getPassword.
     */
    private String username, password;

    /**
     * Stored by the constructor and only returned by getEntryMode; the form itself never branches
     * on it.
     */
    private byte entryMode;

    public AuthForm(byte entryMode) {
        super("");
        this.entryMode = entryMode;

        loginCommand = new Command("Chắc chắn rồi", Command.ITEM, 1);
        registerCommand = new Command("Đăng ký", Command.ITEM, 1);
        backCommand = new Command("trở về", Command.BACK, 1);

        usernameField = new TextField("tên tài khoản", "", 20, TextField.ANY);
        passwordField = new TextField("mật khẩu mở khóa", "", 20, TextField.ANY);
        phoneField = new TextField("Điện thoại", "", 20, TextField.ANY);

        hintItem = new StringItem("", "Vui lòng điền số điện thoại thực của bạn，để tải lên các khoản tín dụng một cách chính xác！");
        statusItem = new StringItem("", "");

        setCommandListener(this);
        // Starts on the login layout. showMode also clears all three fields and focuses the
        // username field.
        showMode((byte) 0);
    }

    
    public final void commandAction(Command c, Displayable d) {
        // While a request is pending, every command, back included, is dropped with only a console
        // message.
        if(ChallengeRankManager.hasPending()){
            System.out.println("tương tác máy chủ。。。");
            return;
        }
        
        //关联登录
        if (c == loginCommand) {
            username=usernameField.getString();
            password=passwordField.getString();
            if (username==null||username.equals("")) {
                statusItem.setText("Xin hãy điền tên đăng nhập");
                return;
            }
            if (password==null||password.equals("")) {
                statusItem.setText("Vui lòng điền mật khẩu");
                return;
            }

            // In login mode the game canvas is shown right after the request is sent, so the
            // result can only reach this form through the callback. In registration mode the form
            // stays up and shows a waiting message.
            if (this.mode == 0) {
                ChallengeRankManager.sendLogin(new LoginCallback(this), this.username, this.password);
                Main.disp.setCurrent(GameCanvas.instance);
            } else if (this.mode ==1) {
                
                //关联注册
                String phone;
                phone=phoneField.getString();
                if (phone==null||phone.equals("")) {
                    statusItem.setText("Vui lòng điền số điện thoại của bạn");
                    return;
                }
                ChallengeRankManager.sendRegister(new LoginCallback(this), username, password, phone);
                statusItem.setText("tương tác máy chủ。。。");
            }
        } else if (c == backCommand) {
            // From login, back leaves the form. From registration, it only clears the status text
            // and returns to the login layout.
            switch (this.mode) {
                case 0:
                    Main.disp.setCurrent(GameCanvas.instance);
                    break;
                case 1:
                    this.statusItem.setText("");
                    showMode((byte) 0);
                    break;
            }
        } else if (c == registerCommand) {
            //关联注册的时候触发
            this.statusItem.setText("");
            
            showMode((byte) 1);
        }
    }

    private void showMode(byte mode) {
        // deleteAll removes items but not commands, so the registration branch must remove
        // registerCommand itself. Re-adding loginCommand and backCommand has no effect, since a
        // Displayable ignores a command it already holds.
        deleteAll();
        if (mode == 0) {
            setTitle("Đăng nhập");
            addCommand(loginCommand);
            addCommand(registerCommand);
            addCommand(backCommand);
            append(usernameField);
            append(passwordField);
            append(statusItem);
        } else if (mode == 1) {
            setTitle("Đăng ký");
            addCommand(loginCommand);
            addCommand(backCommand);
            append(usernameField);
            append(passwordField);
            append(phoneField);
            removeCommand(registerCommand);
            append(statusItem);
            append(hintItem);
        }
        // Fields are cleared on every layout switch, so text typed on one screen never carries
        // over to the other.
        usernameField.setString("");
        passwordField.setString("");
        phoneField.setString("");


        Display.getDisplay(Main.self).setCurrentItem(usernameField);
        // mode changes only after the new layout is built and focused.
        this.mode = mode;
    }

    static String getUsername(AuthForm form){
        return form.username;
    }  
    static String getPassword(AuthForm form){
        return form.password;
    }

    static byte getEntryMode(AuthForm form)
    {
        return form.entryMode;
    }
    //无论传入何值都回到登录界面
    static void showLoginForm(AuthForm form, byte mode)
    {
        form.showMode((byte)0);
    }
    static StringItem getStatusItem(AuthForm form)
    {
        return form.statusItem;
    }


}

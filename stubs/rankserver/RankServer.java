/*
 * Stand-in for the game's challenge rank server (not the real service): keeps users and
 * best scores in memory and answers the game's rank protocol over HTTP on a loopback port.
 *
 * Request: HTTP POST, body = short op, then that op's fields (DataOutputStream style).
 * Reply: HTTP 200, body = byte code, then UTF msg ("key:value" lines joined by \r\n).
 * Ops: 3 login, 4 register, 7 upload score, 8 rank list, 9 best score.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankServer {
    static final String BAD_LOGIN = "Sai tên đăng nhập hoặc mật khẩu";
    static final String REGISTERED = "Đăng ký thành công";
    static final String USER_EXISTS = "Tên đăng nhập đã tồn tại";
    static final String NOT_LOGGED_IN = "Bạn chưa đăng nhập";
    static final String UPLOADED = "Tải lên thành công";
    static final String NO_SCORE = "Không có tài liệu nào về điểm này";
    static final String BAD_REQUEST = "Yêu cầu không hợp lệ";

    private final HttpServer server;
    private final Map<String, String[]> users = new HashMap<>();            // user -> {password, nickname}
    private final Map<String, Map<String, Integer>> best = new HashMap<>(); // gameCode -> user -> best score

    private RankServer(HttpServer server) { this.server = server; }

    public static RankServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        RankServer rs = new RankServer(http);
        http.createContext("/", rs::handle);
        http.start();
        return rs;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8057;
        RankServer rs = start(port);
        System.out.println("RankServer listening on http://127.0.0.1:" + rs.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            if (!"POST".equals(ex.getRequestMethod())) throw new IOException("not POST");
            answer(new DataInputStream(ex.getRequestBody()), new DataOutputStream(buf));
        } catch (IOException | RuntimeException e) { // EOFException, bad UTF, wrong method...
            buf.reset();
            reply(new DataOutputStream(buf), 1, BAD_REQUEST);
        }
        byte[] body = buf.toByteArray();
        ex.sendResponseHeaders(200, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private synchronized void answer(DataInputStream in, DataOutputStream out) throws IOException {
        short op = in.readShort();
        if (op == 3) { // login
            String user = in.readUTF(), pass = in.readUTF();
            if (valid(user, pass)) reply(out, 0, "nickname:" + users.get(user)[1]);
            else reply(out, 1, BAD_LOGIN);
        } else if (op == 4) { // register
            String user = in.readUTF(), pass = in.readUTF(), nick = in.readUTF();
            if (users.containsKey(user)) {
                reply(out, 1, USER_EXISTS);
            } else {
                users.put(user, new String[] {pass, nick});
                reply(out, 0, REGISTERED);
            }
        } else if (op == 7) { // upload score
            String user = in.readUTF(), pass = in.readUTF(), game = in.readUTF();
            in.readByte(); // mode
            int score = in.readInt();
            if (!valid(user, pass)) {
                reply(out, 1, NOT_LOGGED_IN);
            } else {
                scores(game).merge(user, score, Math::max);
                reply(out, 0, UPLOADED);
            }
        } else if (op == 8) { // rank list
            String game = in.readUTF();
            in.readByte(); // mode
            String user = in.readUTF();
            int from = in.readShort(), count = in.readShort();
            Map<String, Integer> scores = scores(game);
            List<String> ranked = ranking(scores);
            StringBuilder sb = new StringBuilder("rank:\r\n");
            for (int r = Math.max(from, 1); r < from + count && r <= ranked.size(); r++) {
                String u = ranked.get(r - 1);
                sb.append(r).append('\t').append(name(u)).append('\t').append(scores.get(u)).append("\r\n");
            }
            sb.append("rankEnd\r\nyourRank:").append(ranked.indexOf(user) + 1)
              .append("\r\nyourScore:").append(scores.getOrDefault(user, 0));
            reply(out, 0, sb.toString());
        } else if (op == 9) { // best score
            String game = in.readUTF(), user = in.readUTF(), pass = in.readUTF();
            in.readByte(); // mode
            Integer score = scores(game).get(user);
            if (!valid(user, pass)) reply(out, 1, NOT_LOGGED_IN);
            else if (score == null) reply(out, 3, NO_SCORE);
            else reply(out, 0, String.valueOf(score));
        } else {
            reply(out, 1, BAD_REQUEST);
        }
    }

    private boolean valid(String user, String pass) {
        String[] u = users.get(user);
        return u != null && u[0].equals(pass);
    }

    private String name(String user) {
        String[] u = users.get(user);
        return u == null || u[1].isEmpty() ? user : u[1];
    }

    private Map<String, Integer> scores(String game) {
        return best.computeIfAbsent(game, g -> new HashMap<>());
    }

    /** Users with a score, best first; ties by user name ascending. */
    private static List<String> ranking(Map<String, Integer> scores) {
        List<String> list = new ArrayList<>(scores.keySet());
        list.sort((a, b) -> {
            int c = Integer.compare(scores.get(b), scores.get(a));
            return c != 0 ? c : a.compareTo(b);
        });
        return list;
    }

    private static void reply(DataOutputStream out, int code, String msg) throws IOException {
        out.writeByte(code);
        out.writeUTF(msg);
    }
}

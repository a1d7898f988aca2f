// Stand-in for the wallpaper site that Constants.HOST names, which can't be reached here: a small HTTP
// server on the JDK's own classes. Every answer is computed from catalogue.tsv beside this file:
// category pages (newest first, or by views), a wallpaper's page (downloads and author) and plain
// solid-colour images (thumbnail, large thumbnail, full image at any WIDTHxHEIGHT, which counts a
// download).
// Run: java stubs/site/wallsite/WallpaperSite.java PORT [CATALOGUE]
package wallsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class WallpaperSite {
    public static final int PER_PAGE = 6;
    private static final Pattern CATEGORY = Pattern.compile("/category/anime-wallpapers/[^/]+(/sort/views)?(?:/page/(\\d+))?/?");
    private static final Pattern PAGE = Pattern.compile("/wallpaper/([^/]+)");
    private static final Pattern IMAGE = Pattern.compile("/(walls|wallpapers)/thumb/([^/]+)\\.png");
    private static final Pattern FULL = Pattern.compile("/download/(.+)-(\\d+)x(\\d+)\\.png");

    /** One line of the catalogue. */
    public static class Wallpaper {
        public final String name, title, author;
        public final int views;
        public int downloads;

        Wallpaper(String[] fields) {
            name = fields[0];
            title = fields[1];
            author = fields[2];
            views = Integer.parseInt(fields[3]);
            downloads = Integer.parseInt(fields[4]);
        }
    }

    private final List<Wallpaper> newest = new ArrayList<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public WallpaperSite(int port, Path catalogue) throws IOException {
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) newest.add(new Wallpaper(line.split("\t")));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the catalogue beside this file on a free port. */
    public static WallpaperSite start() throws IOException {
        return new WallpaperSite(0, Paths.get("stubs/site/wallsite/catalogue.tsv"));
    }

    public static void main(String[] args) throws IOException {
        WallpaperSite site = new WallpaperSite(Integer.parseInt(args[0]),
                Paths.get(args.length > 1 ? args[1] : "stubs/site/wallsite/catalogue.tsv"));
        System.out.println("Wallpaper site stand-in on " + site.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public List<Wallpaper> newest() {
        return newest;
    }

    /** The paths asked for so far, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public synchronized List<Wallpaper> byViews() {
        List<Wallpaper> sorted = new ArrayList<>(newest);
        sorted.sort(Comparator.comparingInt((Wallpaper w) -> w.views).reversed());
        return sorted;
    }

    public int lastPage() {
        return Math.max(1, (newest.size() + PER_PAGE - 1) / PER_PAGE);
    }

    public synchronized Wallpaper find(String name) {
        for (Wallpaper w : newest) if (w.name.equals(name)) return w;
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        Matcher m;
        try {
            if ((m = CATEGORY.matcher(path)).matches()) {
                int page = m.group(2) == null ? 1 : Integer.parseInt(m.group(2));
                if (page >= 1 && page <= lastPage()) {
                    List<Wallpaper> list = m.group(1) == null ? newest : byViews();
                    send(exchange, "text/html", listing(base, list, page).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else if ((m = PAGE.matcher(path)).matches() && find(m.group(1)) != null) {
                send(exchange, "text/html", wallpaperPage(find(m.group(1))).getBytes(StandardCharsets.UTF_8));
                return;
            } else if ((m = IMAGE.matcher(path)).matches() && find(m.group(2)) != null) {
                boolean large = m.group(1).equals("wallpapers");
                send(exchange, "image/png", png(find(m.group(2)), large ? 640 : 320, large ? 360 : 180));
                return;
            } else if ((m = FULL.matcher(path)).matches() && find(m.group(1)) != null) {
                Wallpaper wallpaper = find(m.group(1));
                byte[] image = png(wallpaper, Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
                synchronized (this) {
                    wallpaper.downloads++;
                }
                send(exchange, "image/png", image);
                return;
            }
            exchange.sendResponseHeaders(404, -1);
        } finally {
            exchange.close();
        }
    }

    private String listing(String base, List<Wallpaper> list, int page) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"wallpapers\">\n");
        for (Wallpaper w : list.subList((page - 1) * PER_PAGE, Math.min(list.size(), page * PER_PAGE))) {
            html.append("<a href=\"wallpaper/").append(w.name).append("\" alt=\"").append(escape(w.title))
                    .append("\"><img class=\"thumbnail img-responsive\" src=\"").append(base).append("walls/thumb/")
                    .append(w.name).append(".png\"></a>\n");
        }
        html.append("</div>\n<ul class=\"pagination\">");
        for (int i = 1; i <= lastPage(); i++) html.append("<li>").append(i).append("</li>");
        return html.append("<li>Next</li><li>Last</li></ul></body></html>\n").toString();
    }

    private synchronized String wallpaperPage(Wallpaper w) {
        return "<html><body><h1>" + escape(w.title) + "</h1>\n<p><i class=\"fa fa-download\">" + w.downloads
                + "</i></p>\n<p>Author: <i>" + escape(w.author) + "</i></p></body></html>\n";
    }

    private static byte[] png(Wallpaper w, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(w.name.hashCode() & 0xFFFFFF).getRGB();
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

package stubs.dailyword;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the daily-word RSS feed (the address in ScriptureUtils.loadDailyWordFeed), which
 * can't be had here. Serves GET /rss2 on 127.0.0.1: an RSS 2.0 channel whose one item names the
 * day's passage, e.g. "Johannes 3:16", in its title and description. The passages come from a plan
 * file, one a line; day N since 1970-01-01 takes line N modulo the number of lines.
 *
 * Start: java -cp target/test-classes stubs.dailyword.DailyWordFeedServer PORT PLANFILE
 */
public final class DailyWordFeedServer {

    public static void main(String[] args) throws IOException {
        List<String> plan = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                plan.add(line.trim());
            }
        }
        HttpServer server = start(Integer.parseInt(args[0]), plan);
        System.out.println("Daily-word feed: http://127.0.0.1:" + server.getAddress().getPort() + "/rss2");
    }

    /** Starts serving the plan on the port (0: any free one); stop() ends it. */
    public static HttpServer start(int port, List<String> plan) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/rss2", exchange -> {
            byte[] body = feed(plan, ZonedDateTime.now(ZoneId.systemDefault())).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static String feed(List<String> plan, ZonedDateTime now) {
        LocalDate day = now.toLocalDate();
        String passage = escape(plan.get((int) Math.floorMod(day.toEpochDay(), (long) plan.size())));
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\"><channel>\n"
                + "<title>Dagelijks woord</title>\n"
                + "<link>http://127.0.0.1/</link>\n"
                + "<description>Het woord voor vandaag</description>\n"
                + "<item>\n"
                + "<title>" + passage + "</title>\n"
                + "<description>Het woord voor " + day + ": " + passage + "</description>\n"
                + "<pubDate>" + DateTimeFormatter.RFC_1123_DATE_TIME.format(now) + "</pubDate>\n"
                + "<guid isPermaLink=\"false\">" + day + "</guid>\n"
                + "</item>\n"
                + "</channel></rss>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

/*
 * Stand-in for the conference's feed server, which can't be had here. It reads a data file at
 * start and serves its three lists as RSS 2.0 feeds on 127.0.0.1:
 *   /schedule          every item of <schedule>
 *   /sessions?id=ID    the items of <sessions> whose block attribute is ID
 *   /meetings          every item of <meetings>
 * Run: java stubs/java/feedserver/FeedServer.java [data file, default stubs/feeds.xml] [port, default 8421]
 * The port is the one that the app's service_get_* strings name.
 */
package feedserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FeedServer {

    public static void main(String[] args) throws Exception {
        String dataFile = args.length > 0 ? args[0] : "stubs/feeds.xml";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8421;
        start(dataFile, port);
        System.out.println("Serving " + dataFile + " on http://127.0.0.1:" + port + "/");
    }

    public static HttpServer start(String dataFile, int port) throws Exception {
        Element data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(dataFile)).getDocumentElement();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String feed = exchange.getRequestURI().getPath().substring(1);
            String query = exchange.getRequestURI().getQuery();
            // Schedule and meeting items have no block, so they match a request without an ID.
            String block = query != null && query.startsWith("id=") ? query.substring(3) : "";
            NodeList lists = data.getElementsByTagName(feed);
            String body;
            int status = 200;
            try {
                if (lists.getLength() == 0) {
                    body = "No feed " + feed;
                    status = 404;
                } else {
                    body = rss(feed, (Element) lists.item(0), block);
                }
            } catch (Exception e) {
                body = e.toString();
                status = 500;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private static String rss(String feed, Element list, String block) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>PUP "
                + feed + "</title>\n");
        NodeList items = list.getElementsByTagName("item");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            if (block.equals(item.getAttribute("block"))) {
                transformer.transform(new DOMSource(item), new StreamResult(out));
            }
        }
        out.write("\n</channel></rss>\n");
        return out.toString();
    }
}

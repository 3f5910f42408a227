// Stand-in for the app's two SOAP 1.2 web services, the punch-clock service (GetLevel, SyncTerminal,
// AddMovement, AddMovementWithLocation) and the registration service (AddClient), served on
// 127.0.0.1. Like an asmx service, it runs the operation that the action in the Content-Type header
// names, and faults when the request body holds another operation. Partner keys,
// terminals and their employees come from a data file (see data.txt beside this file), read on every
// request; movements and companies are kept in memory.
// Run: java -cp target/classes standin.ServiceStandIn [port] [data file]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

public class ServiceStandIn {

	private static final String ENV = "http://www.w3.org/2003/05/soap-envelope";

	/** The movements recorded: terminal key, user id, type, then latitude, longitude, accuracy or blanks. */
	public final List<String> movements = Collections.synchronizedList(new ArrayList<String>());
	/** The companies registered, by NIF: each the parameters that it was sent with. */
	public final Map<String, Map<String, String>> companies = new ConcurrentHashMap<String, Map<String, String>>();

	private final Path data;
	private final HttpServer server;

	public ServiceStandIn(int port, Path data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		ServiceStandIn service = new ServiceStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				Paths.get(args.length > 1 ? args[1] : "stubs/standin/data.txt"));
		System.out.println("Serving both services on " + service.address());
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Node operation = factory.newDocumentBuilder().parse(exchange.getRequestBody())
					.getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild();
			Map<String, String> parameters = new HashMap<String, String>();
			for (Node p = operation.getFirstChild(); p != null; p = p.getNextSibling()) {
				parameters.put(p.getLocalName(), p.getTextContent());
			}
			String action = exchange.getRequestHeaders().getFirst("Content-Type")
					.replaceAll(".*action=\"?([^\";]*).*", "$1");
			String name = action.substring(action.lastIndexOf('/') + 1);
			if (!name.equals(operation.getLocalName())) {
				throw new IOException("The request body does not hold the operation of action " + action);
			}
			body = "<" + name + "Response xmlns=\"" + operation.getNamespaceURI() + "\"><" + name + "Result>"
					+ escape(answer(name, parameters)) + "</" + name + "Result></" + name + "Response>";
		} catch (Exception e) {
			status = 500;
			body = "<v:Fault><v:Code><v:Value>v:Sender</v:Value></v:Code><v:Reason><v:Text xml:lang=\"en\">"
					+ escape(String.valueOf(e.getMessage())) + "</v:Text></v:Reason></v:Fault>";
		}
		byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + ENV + "\"><v:Body>" + body
				+ "</v:Body></v:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private String answer(String operation, Map<String, String> p) throws IOException {
		List<String> lines = Files.readAllLines(data, StandardCharsets.UTF_8);
		String employees = null;
		for (String line : lines) {
			String[] fields = line.split(" ", 3);
			if (fields.length == 3 && fields[0].equals("terminal") && fields[1].equals(p.get("KeyTel"))) {
				employees = fields[2];
			}
		}
		switch (operation) {
		case "GetLevel":
			return "0"; // The licence check always refuses.
		case "SyncTerminal":
			return employees == null ? "-3§" : employees;
		case "AddMovement":
		case "AddMovementWithLocation":
			String type = p.get("MovementType");
			if (employees == null) {
				return "-3§";
			} else if (!("§" + employees).contains("§" + p.get("UserId") + ";")) {
				return "-6§";
			} else if (!type.equals("7") && !type.equals("8")) {
				return "-8§";
			}
			movements.add(String.join(";", p.get("KeyTel"), p.get("UserId"), type, p.getOrDefault("Latitude", ""),
					p.getOrDefault("longitude", ""), p.getOrDefault("Accuracy", "")));
			LocalDateTime now = LocalDateTime.now();
			return "1§" + now.format(DateTimeFormatter.ISO_LOCAL_DATE) + "§"
					+ now.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
		case "AddClient":
			if (!lines.contains("partner " + p.get("PartnerKey"))) {
				return "-2";
			} else if (!p.get("Email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return "-4";
			} else if (companies.putIfAbsent(p.get("NIF"), p) != null) {
				return "-3";
			}
			return "1§" + companies.size();
		default:
			throw new IOException("Unknown operation " + operation);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

/*
 * Stand-in for the chart image service that the app posts its graph parameters to (Google's chart
 * image API, which is gone). It is not a renderer: it answers every request with a PNG of the chs
 * size that draws each chd series as a line in its chco colour, and prints the parameters it got.
 * The app keeps its URL; the JVM's http.proxyHost and http.proxyPort point it here.
 */
package chartservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ChartService {

	private final HttpServer server;
	private volatile Map<String, String> lastParams;

	/**
	 * Starts serving on 127.0.0.1; port 0 takes a free one.
	 */
	public ChartService(int port) throws IOException {
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.server.createContext("/", this::handle);
		this.server.start();
	}

	public int getPort() {
		return this.server.getAddress().getPort();
	}

	/**
	 * The form parameters of the last request answered
	 */
	public Map<String, String> getLastParams() {
		return this.lastParams;
	}

	public void stop() {
		this.server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = new LinkedHashMap<>();
		for (String pair : ((query == null ? "" : query + "&") + form).split("&")) {
			if (!pair.isEmpty()) {
				String[] nameValue = pair.split("=", 2);
				params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		params.forEach((name, value) -> System.out.println(name + "=" + value));

		byte[] png = draw(params);
		this.lastParams = params;
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, png.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(png);
		}
	}

	/**
	 * Values spread over the width, -100..100 over the height. An lxy chart sends x,y series
	 * pairs, of which the y series are drawn.
	 */
	private static byte[] draw(Map<String, String> params) throws IOException {
		String[] size = params.getOrDefault("chs", "300x200").split("x");
		int width = Integer.parseInt(size[0]);
		int height = Integer.parseInt(size[1]);
		String[] series = params.getOrDefault("chd", "t:").substring(2).split("\\|");
		String[] colors = params.getOrDefault("chco", "000000").split(",");
		int step = "lxy".equals(params.get("cht")) ? 2 : 1;

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setStroke(new BasicStroke(4));
		for (int s = step - 1; s < series.length; s += step) {
			String[] values = series[s].split(",");
			g.setColor(new Color(Integer.parseInt(colors[(s / step) % colors.length], 16)));
			// A single-value series, as the bvg bar chart sends, is padded to two points and drawn
			// as a flat line across the image. Google's chart API draws a vertical bar per value
			// instead.
			int[] xs = new int[Math.max(values.length, 2)];
			int[] ys = new int[xs.length];
			for (int i = 0; i < xs.length; ++i) {
				double value = Double.parseDouble(values[Math.min(i, values.length - 1)]);
				xs[i] = i * (width - 1) / (xs.length - 1);
				// Values always map from a fixed -100..100 here, and the chds, axis, title and
				// legend parameters are ignored. The real API scales by chds and draws those
				// parts.
				ys[i] = (int) Math.round((100 - value) * (height - 1) / 200);
			}
			g.drawPolyline(xs, ys, xs.length);
		}
		g.dispose();

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Chart service stand-in on port " + new ChartService(args.length > 0 ? Integer.parseInt(args[0]) : 0).getPort());
	}
}

/*
 * Draws PNG pictures with AWT. captcha renders the text one randomly tinted glyph per character
 * over five random noise lines, and tile fills a centred circle with an optional white label. Both
 * end in png, which encodes the image to bytes.
 */
package stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

/** The pictures the server hands out, drawn here (headless AWT): captchas, the logo, plain tiles. */
final class Images {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Images() {
    }

    /** A captcha picture of the text: letters on a light ground with a few noise lines. */
    static byte[] captcha(String text) throws IOException {
        int w = 100, h = 40;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(235, 242, 250));
        g.fillRect(0, 0, w, h);
        g.setStroke(new BasicStroke(1.2f));
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(RANDOM.nextInt(160), RANDOM.nextInt(160), RANDOM.nextInt(160)));
            g.drawLine(RANDOM.nextInt(w), RANDOM.nextInt(h), RANDOM.nextInt(w), RANDOM.nextInt(h));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(20 + RANDOM.nextInt(100), 20 + RANDOM.nextInt(100), 60 + RANDOM.nextInt(120)));
            g.drawString(String.valueOf(text.charAt(i)), 8 + i * 22, 28 + RANDOM.nextInt(8));
        }
        g.dispose();
        return png(img);
    }

    /** One solid shape: a filled circle with a short label, for the logo and the list pictures. */
    static byte[] tile(int w, int h, Color color, String label) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        int d = Math.min(w, h) - 4;
        g.fillOval((w - d) / 2, (h - d) / 2, d, d);
        if (label != null && !label.isEmpty()) {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, d / 3));
            int tw = g.getFontMetrics().stringWidth(label);
            g.drawString(label, (w - tw) / 2, h / 2 + d / 9);
        }
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}

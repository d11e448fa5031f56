// Stand-in backend: writes a plain one-page PDF of text lines (what the print endpoints return).
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Pdf {

    public static byte[] crear(String titulo, List<String> lineas) {
        StringBuilder texto = new StringBuilder("BT /F1 12 Tf 40 800 Td 16 TL ");
        List<String> todas = new ArrayList<>();
        todas.add(titulo);
        todas.addAll(lineas);
        for (String l : todas) {
            texto.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") ' ");
        }
        texto.append("ET");
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + texto.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + texto + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        escribir(out, "%PDF-1.4\n");
        for (int i = 0; i < objetos.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            escribir(out, (i + 1) + " 0 obj\n" + objetos[i] + "\nendobj\n");
        }
        int inicio = out.size();
        escribir(out, xref + "trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n" + inicio + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void escribir(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}

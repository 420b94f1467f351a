package xyz.ZalbeTra.DemoCraft;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UpdateChecker {
    private final int resourceId;

    public UpdateChecker(int resourceId) {
        this.resourceId = resourceId;
    }

    // Najnowsza wersja jako tekst, null gdy nie da się jej odczytać
    public String getLatestVersion() {
        // Adres przed id zasobu to ustawienie, żeby testy i uruchomienia wskazywały tę maszynę
        String updateUrl = System.getProperty("democraft.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=");
        try (InputStream in = new URL(updateUrl + resourceId).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return null;
        }
    }

    // Porównuje wersje część po części: ujemne gdy a jest starsza
    public static int compareVersions(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int result = Integer.compare(part(partsA, i), part(partsB, i));
            if (result != 0) return result;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}

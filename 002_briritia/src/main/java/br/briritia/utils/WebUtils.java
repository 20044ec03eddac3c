package br.briritia.utils;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

public class WebUtils {

    public boolean isProxy(String address, String urlString, String result) {
        Scanner s;
        boolean proxy = false;

        try {
            s = new Scanner(new URL(urlString + address).openStream());

            while (s.hasNextLine()) {
                String rs = s.nextLine();
                // A usage-limit reply stops the scan with proxy still false, so the address is let
                // through.
                if (rs.contains("Maximum daily usage limit reached. If you need a higher usage limit, please contact us")
                        || rs.contains("Anonymous hit limit reached for IP Address")) {
                    break;
                }
                if (rs.contains(result) && !address.equals("127.0.0.1")) {
                    proxy = true;
                    break;
                }
            }
            s.close();

            if (proxy)
                return true;

        } catch (final IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}

// Part of the SOAP service stand-in (see SoapStandInServer): the reference lists that several areas share (development staff, provinces, districts, reasons by type, document profiles).
package standin;

import java.io.File;

public class CommonArea implements Area {

    public CommonArea(File dataDir) {
    }

    @Override
    public String answer(String method, SoapStandInServer.Req req, String[] user) {
        return null;
    }
}

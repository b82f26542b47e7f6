// Part of the SOAP service stand-in (see SoapStandInServer): the e-invoice methods.
package standin;

import java.io.File;

public class EinvoiceArea implements Area {

    public EinvoiceArea(File dataDir) {
    }

    @Override
    public String answer(String method, SoapStandInServer.Req req, String[] user) {
        return null;
    }
}

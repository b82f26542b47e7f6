// Part of the SOAP service stand-in (see SoapStandInServer): the CA (digital certificate) methods of new requests (customer search, add new, request search, request detail and its actions).
package standin;

import java.io.File;

public class CaArea implements Area {

    public CaArea(File dataDir) {
    }

    @Override
    public String answer(String method, SoapStandInServer.Req req, String[] user) {
        return null;
    }
}

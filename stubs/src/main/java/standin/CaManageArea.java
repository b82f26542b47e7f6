// Part of the SOAP service stand-in (see SoapStandInServer): the CA methods on existing subscribers (search, detail, extend, revoke, change, generate, documents).
package standin;

import java.io.File;

public class CaManageArea implements Area {

    /** The new-request area, whose stored requests and subscribers this area reads. */
    public CaManageArea(File dataDir, CaArea requests) {
    }

    @Override
    public String answer(String method, SoapStandInServer.Req req, String[] user) {
        return null;
    }
}

// Part of the SOAP service stand-in (see SoapStandInServer): the social-insurance methods.
package standin;

import java.io.File;

public class InsuranceArea implements Area {

    public InsuranceArea(File dataDir) {
    }

    @Override
    public String answer(String method, SoapStandInServer.Req req, String[] user) {
        return null;
    }
}

// Part of the SOAP service stand-in (see SoapStandInServer): one area of the backend's methods.
package standin;

public interface Area {
    /**
     * The content of the answer's return element for method, or null when the method is not this area's.
     * user is the row of stubs/data/users.tsv that the request's token belongs to.
     */
    String answer(String method, SoapStandInServer.Req req, String[] user);
}

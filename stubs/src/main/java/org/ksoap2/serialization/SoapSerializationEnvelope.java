// Stand-in for ksoap2-android, written for this project (the registry does not serve it):
// writes the output SoapObject as the request body, each value by its runtime type, and reads the
// answer's Body into SoapObject / SoapPrimitive for bodyIn.
package org.ksoap2.serialization;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** true: no xsi:type attributes; false: text values carry xsi:type (xsd:string, xsd:int, ...). */
    public boolean implicitTypes;
    /** true: property elements are in the method's namespace; false: unqualified. */
    public boolean dotNet;

    private Object bodyOut;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    protected void writeBody(StringBuilder out) {
        if (!(bodyOut instanceof SoapObject)) {
            throw new IllegalStateException("setOutputSoapObject was not given a SoapObject");
        }
        SoapObject request = (SoapObject) bodyOut;
        out.append("<n0:").append(request.name).append(" xmlns:n0=\"");
        escape(out, request.namespace == null ? "" : request.namespace);
        out.append('"');
        if (!implicitTypes) {
            out.append(" xmlns:xsi=\"" + XSI + "\" xmlns:xsd=\"" + XSD + "\"");
        }
        out.append('>');
        writeChildren(out, request);
        out.append("</n0:").append(request.name).append('>');
    }

    private void writeChildren(StringBuilder out, SoapObject object) {
        for (PropertyInfo info : object.properties) {
            writeValue(out, info.name, info.value);
        }
    }

    /** One element (none when value is null; one per item for a plain List). */
    private void writeValue(StringBuilder out, String name, Object value) {
        if (value == null) {
            return;
        }
        if (name == null) {
            throw new IllegalStateException("no element name for a " + value.getClass().getName());
        }
        if (value instanceof List && !(value instanceof KvmSerializable)) {
            for (Object item : (List<?>) value) {
                writeValue(out, name, item);
            }
            return;
        }
        String tag = dotNet ? "n0:" + name : name;
        out.append('<').append(tag);
        if (value instanceof KvmSerializable) {
            out.append('>');
            KvmSerializable object = (KvmSerializable) value;
            int count = object.getPropertyCount();
            for (int i = 0; i < count; i++) {
                PropertyInfo info = new PropertyInfo();
                object.getPropertyInfo(i, null, info);
                Object child = object.getProperty(i);
                if (child != null && info.name == null) {
                    throw new IllegalStateException(value.getClass().getName()
                            + ".getPropertyInfo(" + i + ") set no name");
                }
                writeValue(out, info.name, child);
            }
        } else if (value instanceof SoapObject) {
            out.append('>');
            writeChildren(out, (SoapObject) value);
        } else if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof SoapPrimitive) {
            if (!implicitTypes) {
                String type = xsdType(value);
                if (type != null) {
                    out.append(" xsi:type=\"xsd:").append(type).append('"');
                }
            }
            out.append('>');
            escape(out, value.toString());
        } else {
            throw new IllegalArgumentException("cannot serialize " + name + ": " + value.getClass().getName());
        }
        out.append("</").append(tag).append('>');
    }

    private static String xsdType(Object value) {
        if (value instanceof String || value instanceof Character) return "string";
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        return null;
    }

    @Override
    protected Object readBody(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element child = (Element) n;
                object.add(child.getLocalName(), hasElements(child) ? readBody(child)
                        : new SoapPrimitive(child.getTextContent()));
            }
        }
        return object;
    }

    private static boolean hasElements(Element element) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Carries a pushed notification as an IQ with four optional text children. getChildElementXML
 * writes them inside the namespaced element in the fixed order id, apiKey, message, ext, leaving
 * out any that are null and escaping their text. NotificationIQProvider fills instances of this
 * class from incoming XML through the setters.
 */
package com.velvimex.androidpn;

import org.jivesoftware.smack.packet.IQ;

/**
 * A pushed message: the "notification" IQ in namespace "androidpn:iq:notification". Its children
 * are the values Notifier.notify takes: id, apiKey, message (the title) and ext
 * ("message id,type,type description,create time").
 */
public class NotificationIQ extends IQ {

    /**
     * The provider's parse loop stops at the end tag with this name.
     */
    public static final String ELEMENT_NAME = "notification";

    public static final String NAMESPACE = "androidpn:iq:notification";

    private String id;

    private String apiKey;

    private String message;

    private String ext;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        // The namespace attribute lets the receiving side route the element to its registered
        // provider.
        buf.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
        appendChild(buf, "id", id);
        appendChild(buf, "apiKey", apiKey);
        appendChild(buf, "message", message);
        appendChild(buf, "ext", ext);
        buf.append("</").append(ELEMENT_NAME).append(">");
        return buf.toString();
    }

    private static void appendChild(StringBuilder buf, String name, String value) {
        // A null value writes no element at all, while an empty string writes an empty one.
        if (value != null) {
            // Escaping keeps characters such as & and < in the values from breaking the XML.
            buf.append("<").append(name).append(">").append(org.jivesoftware.smack.util.StringUtils.escapeForXML(value))
                    .append("</").append(name).append(">");
        }
    }
}

// Stand-in for the mtop gateway's transport schemes.
package mtopsdk.mtop.domain;

public enum ProtocolEnum {
    HTTP("http://"), HTTPSECURE("https://");

    private final String protocol;

    ProtocolEnum(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }
}

// Stand-in for the mtop gateway's API kinds (open API calls carry an app key and access token).
package mtopsdk.mtop.domain;

public enum ApiTypeEnum {
    ISV_OPEN_API("isv_open_api");

    private final String apiType;

    ApiTypeEnum(String apiType) {
        this.apiType = apiType;
    }

    public String getApiType() {
        return apiType;
    }
}

// Stand-in for the mtop gateway SDK: request method.
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET, POST, HEAD, PATCH
}

// Stand-in for the network layer's answer: status code, description and error text.
package anetwork.channel;

public interface Response {
    int getStatusCode();

    String getDesc();

    String getError();
}

// Stand-in for the mtop gateway SDK: common type of the call listeners.
package mtopsdk.mtop.common;

public interface MtopListener {
}

// Stand-in for the mtop gateway SDK: marker of request and response data objects.
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}

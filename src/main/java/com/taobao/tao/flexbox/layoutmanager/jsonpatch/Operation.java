/*
 * Maps the "op" member of a patch operation to its constant; fromName matches the six names
 * ignoring case and throws InvalidJsonPatchException for any other name, null included.
 */
package com.taobao.tao.flexbox.layoutmanager.jsonpatch;

/**
 * The JSON Patch operations.
 */
enum Operation {
    ADD("add"), REMOVE("remove"), REPLACE("replace"), MOVE("move"), COPY("copy"), TEST("test");

    private final String rfcName;

    Operation(String rfcName) {
        this.rfcName = rfcName;
    }

    static Operation fromName(String rfcName) throws InvalidJsonPatchException {
        for (Operation operation : values()) {
            if (operation.rfcName.equalsIgnoreCase(rfcName)) {
                return operation;
            }
        }
        throw new InvalidJsonPatchException("unknown patch operation " + rfcName);
    }
}

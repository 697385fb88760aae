package com.taobao.android.alimedia.processor;

// 图片处理链式处理
public class AMImageProcessorChain<INPUT extends AMProcessImageData, OUTPUT extends AMProcessImageData> {
    private Builder<INPUT> builder;

    AMImageProcessorChain(Builder<INPUT> builder) {
        this.builder = builder;
    }

    /**
     * Inputs go only to the head, and the result is cast from the single tail's output.
     */
    public synchronized OUTPUT execute(AMProcessorChainContext context, INPUT... inputs) {
        builder.head.run(context,inputs);
        return (OUTPUT)builder.tails[0].getOutput();
    }

    /**
     * Marks a fresh stamp from the head down, which releases each reachable processor at most
     * once.
     */
    public void updateTimestamp() {
        builder.head.markTimestamp(System.nanoTime());
    }

    public static <INPUT extends AMProcessImageData, HEADOUT extends AMProcessImageData> Builder<INPUT> builder(AMImageProcessor<INPUT,HEADOUT> head) {
        return new Builder(head);
    }

    public static class Builder<INPUT extends AMProcessImageData> {
        /**
         * Entry point of the graph, receiving the inputs of every execute call.
         */
        private final AMImageProcessor head;
        /**
         * The processors added last, which the next append links from.
         */
        private AMImageProcessor[] tails;

        Builder(AMImageProcessor head) {
            this.head = head;
            this.tails = new AMImageProcessor[]{this.head};
        }

        /**
         * Every current tail gets every new processor as a child, so levels fan out and back in.
         * For example, append(A), then append(B, C), then append(D) links A to B and C, and both B
         * and C to D.
         */
        public Builder<INPUT> append(AMImageProcessor... processors) {
            AMImageProcessor[] currentTails = this.tails;
            for (AMImageProcessor tail : currentTails) {
                tail.addChildren(processors);
            }
            this.tails = processors;
            return this;
        }

        /**
         * Requires exactly one tail with no children, so execute has a single output to return.
         */
        public <OUTPUT extends AMProcessImageData> AMImageProcessorChain<INPUT,OUTPUT> build() {
           AMImageProcessor[] curTails = this.tails;
            if (curTails.length > 1) {
                throw new RuntimeException("Chain has more than one tails!");
            } else if (curTails[0].getChildCount() > 0) {
                throw new RuntimeException("Chain's tail cannot have children!");
            }
            return new AMImageProcessorChain(this);
        }
    }
}

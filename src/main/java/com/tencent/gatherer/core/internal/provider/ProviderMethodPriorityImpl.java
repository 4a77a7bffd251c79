/*
 * Describes the order in which ProviderDynamicProxy tries sources (4 memory cache, 2 file, 1 the
 * target call) and whether a fresh success is cached. Instances come from the shared default or
 * from the Builder, whose chained setters fill three slots and two flags before build copies them
 * into a new instance.
 */
package com.tencent.gatherer.core.internal.provider;

import com.tencent.gatherer.core.ProviderMethodPriority;

public class ProviderMethodPriorityImpl implements ProviderMethodPriority {

    // memory cache first, then file, then the interface itself
    private static ProviderMethodPriorityImpl sDefault = new ProviderMethodPriorityImpl(
            4,
            2,
            1
    );

    /**
     * A slot left at 0 is skipped when second or third, but as first it is still tried and fails
     * with -1 in the proxy.
     */
    private int firstPriority = 0;
    private int secondPriority = 0;
    private int thirdPriority = 0;

    /**
     * The memory flag gates all saving: the file flag is consulted only when a result is saved to
     * memory as well.
     */
    private boolean cacheInMemoryWhenSuccessed = true;
    private boolean cacheInFileWhenSuccessed = true;

    private ProviderMethodPriorityImpl(int firstPriority,
                                       int secondPriority,
                                       int thirdPriority) {
        this.firstPriority = firstPriority;
        this.secondPriority = secondPriority;
        this.thirdPriority = thirdPriority;
    }

    private ProviderMethodPriorityImpl(Builder builder) {
        this.firstPriority = builder.firstPriority;
        this.secondPriority = builder.secondPriority;
        this.thirdPriority = builder.thirdPriority;
        this.cacheInMemoryWhenSuccessed = builder.cacheInMemoryWhenSuccessed;
        this.cacheInFileWhenSuccessed = builder.cacheInFileWhenSuccessed;
    }

    public static ProviderMethodPriorityImpl defaultPriority() {
        return sDefault;
    }

    public static Builder create() {
        return new Builder();
    }

    @Override
    public int getFirstPriority() {
        return firstPriority;
    }

    @Override
    public int getSecondPriority() {
        return secondPriority;
    }

    @Override
    public int getThirdPriority() {
        return thirdPriority;
    }

    @Override
    public boolean cacheInFileWhenSuccessed() {
        return cacheInFileWhenSuccessed;
    }

    @Override
    public boolean cacheInMemoryWhenSuccessed() {
        return cacheInMemoryWhenSuccessed;
    }

    public static final class Builder {

        private int firstPriority = 0;
        private int secondPriority = 0;
        private int thirdPriority = 0;

        private boolean cacheInMemoryWhenSuccessed = true;
        private boolean cacheInFileWhenSuccessed = true;

        private Builder() {

        }

        /**
         * Each slot setter overwrites its slot, so calling firstFile after firstCache leaves 2;
         * nothing prevents the same source filling two slots.
         */
        public final Builder firstCache() {
            this.firstPriority = 4;
            return this;
        }

        public final Builder firstFile() {
            this.firstPriority = 2;
            return this;
        }

        public final Builder firstInterface() {
            this.firstPriority = 1;
            return this;
        }

        public final Builder secondCache() {
            this.secondPriority = 4;
            return this;
        }

        public final Builder secondFile() {
            this.secondPriority = 2;
            return this;
        }

        public final Builder secondInterface() {
            this.secondPriority = 1;
            return this;
        }

        public final Builder thirdCache() {
            this.thirdPriority = 4;
            return this;
        }

        public final Builder thirdFile() {
            this.thirdPriority = 2;
            return this;
        }

        public final Builder thirdInterface() {
            this.thirdPriority = 1;
            return this;
        }

        public final Builder cacheInMemoryWhenSuccessed(boolean on) {
            cacheInMemoryWhenSuccessed = on;
            return this;
        }

        public final Builder cacheInFileWhenSuccessed(boolean on) {
            cacheInFileWhenSuccessed = on;
            return this;
        }

        /**
         * build copies the fields, so setter calls made afterwards do not change the built
         * instance.
         */
        public final ProviderMethodPriorityImpl build() {
            return new ProviderMethodPriorityImpl(this);
        }
    }
}

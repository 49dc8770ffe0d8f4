/*
 * Holds protobuf message classes for a check and reload service, plus the static descriptor state
 * they all read. ServiceRequest can carry a CheckRequest as field 1 and a ReloadRequest as field
 * 2, and CheckResponse carries one CheckResult2 as field 1. Each message parses itself in a
 * private constructor that loops over CodedInputStream tags and records which fields are present
 * as bits in bitField0_. Writing and size computation emit only the fields whose bit is set, then
 * any unknown fields. Builders keep mutable copies of the fields and bits, and buildPartial copies
 * them into a new message through public static setters. String fields are held as either String
 * or ByteString and converted lazily to the other form on first access.
 */
package engine.service;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * All members are static: the nested message classes and their OrBuilder views use the descriptors
 * and accessor tables that the static block fills in, so loading any descriptor getter first runs
 * that block.
 */
public final class ServiceProto {

    /**
     * Returns the descriptor the static block took from position 3 of the file's message types;
     * ServiceRequest and its Builder both reach it through here.
     */
    public static Descriptors.Descriptor getServiceRequestDescriptor() {
        return serviceRequestDescriptor;
    }
    /**
     * Returns the reflection table for ServiceRequest; callers go through
     * internalGetFieldAccessorTable, which binds it to the message and builder classes on first
     * use before returning it.
     */
    public static GeneratedMessageV3.FieldAccessorTable getServiceRequestFieldAccessorTable() {
        return serviceRequestFieldAccessorTable;
    }

    /**
     * Returns the descriptor taken from position 2 of the file's message types.
     */
    public static Descriptors.Descriptor getReloadRequestDescriptor() {
        return reloadRequestDescriptor;
    }
    /**
     * Returns the ReloadRequest reflection table; ReloadRequest and its Builder bind it lazily
     * with ensureFieldAccessorsInitialized.
     */
    public static GeneratedMessageV3.FieldAccessorTable getReloadRequestFieldAccessorTable() {
        return reloadRequestFieldAccessorTable;
    }

    /**
     * Returns the descriptor taken from position 4 of the file's message types.
     */
    public static Descriptors.Descriptor getCheckResponseDescriptor() {
        return checkResponseDescriptor;
    }
    /**
     * Returns the CheckResponse reflection table, bound to CheckResponse and its Builder on first
     * use.
     */
    public static GeneratedMessageV3.FieldAccessorTable getCheckResponseFieldAccessorTable() {
        return checkResponseFieldAccessorTable;
    }

    /**
     * Returns the descriptor taken from position 0 of the file's message types.
     */
    public static Descriptors.Descriptor getCheckRequestDescriptor() {
        return checkRequestDescriptor;
    }
    /**
     * Returns the CheckRequest reflection table, bound to CheckRequest and its Builder on first
     * use.
     */
    public static GeneratedMessageV3.FieldAccessorTable getCheckRequestFieldAccessorTable() {
        return checkRequestFieldAccessorTable;
    }

    /**
     * Returns the descriptor taken from position 1 of the file's message types, which CheckResult2
     * reports as its own.
     */
    public static Descriptors.Descriptor getCheckResultDescriptor() {
        return checkResultDescriptor;
    }
    /**
     * Returns the CheckResult2 reflection table, bound to CheckResult2 and its Builder on first
     * use.
     */
    public static GeneratedMessageV3.FieldAccessorTable getCheckResultFieldAccessorTable() {
        return checkResultFieldAccessorTable;
    }

    /**
     * Returns whatever setFileDescriptor last stored; the static block reads it right after the
     * descriptor is built to look up the five message types by position.
     */
    public static Descriptors.FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }
    /**
     * Stores the root descriptor. The assigner callback in the static block calls this before any
     * message type lookup, which is why the lookups that follow see a non-null value. A later call
     * changes what getFileDescriptor returns but not the final per-message descriptors already
     * captured.
     */
    public static void setFileDescriptor(Descriptors.FileDescriptor fileDescriptor) {
        ServiceProto.fileDescriptor = fileDescriptor;
    }

    /**
     * The body is empty, so no extension is added to the registry passed in.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }
    /**
     * Casts to the lite registry and delegates, so both overloads have the same (empty) effect.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }
    /**
     * Shared root descriptor, first assigned by the assigner callback during static
     * initialization.
     */
    public static Descriptors.FileDescriptor fileDescriptor;
    /**
     * The ten final fields below are each assigned exactly once in the static block, in the same
     * order as the message types are listed in the file descriptor.
     */
    public static final Descriptors.Descriptor checkRequestDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable checkRequestFieldAccessorTable;
    public static final Descriptors.Descriptor checkResultDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable checkResultFieldAccessorTable;
    public static final Descriptors.Descriptor reloadRequestDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable reloadRequestFieldAccessorTable;
    public static final Descriptors.Descriptor serviceRequestDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable serviceRequestFieldAccessorTable;
    public static final Descriptors.Descriptor checkResponseDescriptor;
    public static final GeneratedMessageV3.FieldAccessorTable checkResponseFieldAccessorTable;
    static {
        // The serialized descriptor is passed in as string parts; the empty dependency array that
        // follows means this file's types refer to no other descriptor file.
        String[] descriptorData = {""};
        // The library builds the FileDescriptor from the data and then hands the root to the
        // assigner; the descriptor must be stored before the type lookups below run.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                // Publishing the root here is what makes getFileDescriptor non-null for the
                // following lookups.
                ServiceProto.setFileDescriptor(root);
                // Returning null tells the library there is no extension registry to populate for
                // this file.
                return null;
            }
        });
        // Message types are taken by position: 0 CheckRequest, 1 CheckResult2, 2 ReloadRequest, 3
        // ServiceRequest, 4 CheckResponse; reordering the descriptor's messages would silently
        // bind the wrong descriptor to each class.
        checkRequestDescriptor = getFileDescriptor().getMessageTypes().get(0);
        // Each position in the name array pairs with the field at the same position in the
        // descriptor; the library uses these names to find the has, get and set accessors on the
        // message and builder by reflection when the table is first bound.
        String[] checkRequestDescriptorNames = {"Content", "Seq", "TargetObj", "EngineType", "DataState"};
        checkRequestFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(checkRequestDescriptor, checkRequestDescriptorNames);
        checkResultDescriptor = getFileDescriptor().getMessageTypes().get(1);
        // Five positions, one per field of the position-1 descriptor in field order, read the same
        // way as the other name arrays.
        String[] checkResultDescriptorNames = {"", "Seq", "Score", "Result", ""};
        checkResultFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(checkResultDescriptor, checkResultDescriptorNames);
        reloadRequestDescriptor = getFileDescriptor().getMessageTypes().get(2);
        // One name, pairing with the single field of the ReloadRequest descriptor.
        String[] reloadRequestDescriptorNames = {"ServName"};
        reloadRequestFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(reloadRequestDescriptor, reloadRequestDescriptorNames);
        serviceRequestDescriptor = getFileDescriptor().getMessageTypes().get(3);
        // Two names, in field order: field 1 then field 2 of the ServiceRequest descriptor.
        String[] serviceRequestDescriptorNames = {"CheckReq", "ReloadReq"};
        serviceRequestFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(serviceRequestDescriptor, serviceRequestDescriptorNames);
        checkResponseDescriptor = getFileDescriptor().getMessageTypes().get(4);
        // One name, pairing with field 1 of the CheckResponse descriptor.
        String[] checkResponseDescriptorNames = {"CheckRsp"};
        checkResponseFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(checkResponseDescriptor, checkResponseDescriptorNames);
    }

    /**
     * An envelope whose two nested messages are independent optional fields, not alternatives:
     * both bits can be set at once, and writeTo then emits both, field 1 before field 2.
     */
    public static final class ServiceRequest extends GeneratedMessageV3 implements ServiceRequestOrBuilder {

        /**
         * Field number 1; on the wire its tag is (1 << 3) | 2 = 10, since embedded messages use
         * wire type 2.
         */
        public static final int CHECK_REQ_FIELD_NUMBER = 1;
        /**
         * Presence bits: 1 means checkReq_ was set, 2 means reloadReq_ was set. Both serialization
         * and equality test these bits rather than null checks.
         */
        private int bitField0_;
        /**
         * Null until set; getters substitute the CheckRequest default instance, so callers never
         * see null.
         */
        private CheckRequest checkReq_;
        /**
         * Public entry for PARSER; the marker argument is ignored and only separates this
         * signature from the private parsing constructor.
         */
        public ServiceRequest(CodedInputStream iStream, ExtensionRegistryLite extRegistry, ServiceRequestMarker marker) throws InvalidProtocolBufferException {
            this(iStream, extRegistry);
        }
        /**
         * Reads tags until the stream reports end of input (tag 0) or parseUnknownField returns
         * false. Tag 10 is field 1 and tag 18 is (2 << 3) | 2, field 2; anything else is kept in
         * the unknown field set.
         */
        private ServiceRequest(CodedInputStream iStream, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
            this();
            // Calling getClass on the registry throws NullPointerException for a null registry
            // before any bytes are consumed.
            extRegistry.getClass();
            // Gathers unrecognised fields so writeTo, equals and hashCode can include them later.
            UnknownFieldSet.Builder uFSBuilder = UnknownFieldSet.newBuilder();
            boolean eof = false;
            try {
                while (!eof) {
                    // readTag returns 0 when the input is exhausted, which is the normal end of a
                    // message.
                    int nextTag = iStream.readTag();
                    if (nextTag != 0) {
                        if (nextTag != 10) {
                            if (nextTag != 18) {
                                // parseUnknownField returns false for an end-group tag; the loop
                                // then stops, leaving the rest of the stream for the caller.
                                if (parseUnknownField(iStream, uFSBuilder, extRegistry, nextTag)) {
                                    continue;
                                }
                                eof = true;
                                continue;
                            }
                            // If field 2 already appeared earlier in the same input, the earlier
                            // value is kept as a builder so the new occurrence is merged into it
                            // rather than replacing it.
                            ReloadRequest.Builder reloadRequestBuilder = (this.bitField0_ & 2) != 0 ? ServiceRequest.this.reloadReq_.toBuilder() : null;
                            // Reads a length-prefixed ReloadRequest with its own parser, sharing
                            // the same registry.
                            ServiceRequest.this.reloadReq_ = iStream.readMessage(ReloadRequest.PARSER, extRegistry);
                            if (reloadRequestBuilder != null) {
                                // Merging makes fields set in the later occurrence overwrite the
                                // earlier ones while fields only the earlier one had survive; with
                                // ServName "a" then ServName "b", the result holds "b".
                                reloadRequestBuilder.mergeFrom(ServiceRequest.this.reloadReq_);
                                ServiceRequest.this.reloadReq_ = reloadRequestBuilder.buildPartial();
                            }
                            // The bit is set only after a successful read, so a failure inside
                            // readMessage leaves field 2 marked absent in the unfinished message.
                            this.bitField0_ |= 2;
                        } else {
                            // Same merge-on-repeat handling as for field 2, applied to the
                            // CheckRequest in field 1.
                            CheckRequest.Builder checkRequestBuilder = (this.bitField0_ & 1) != 0 ? ServiceRequest.this.checkReq_.toBuilder() : null;
                            ServiceRequest.this.checkReq_ = iStream.readMessage(CheckRequest.PARSER, extRegistry);
                            if (checkRequestBuilder != null) {
                                checkRequestBuilder.mergeFrom(ServiceRequest.this.checkReq_);
                                ServiceRequest.this.checkReq_ = checkRequestBuilder.buildPartial();
                            }
                            bitField0_ |= 1;
                        }
                    } else {
                        eof = true;
                    }
                }
            }
            catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message so a Builder's stream merge can recover the
                // fields read before the error.
                throw e.setUnfinishedMessage(this);
            }
            catch (IOException e) {
                // Other I/O failures are wrapped so callers see the same exception type, again
                // carrying the partial message.
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            }
            finally {
                // Runs on success and on failure, so even the unfinished message attached to an
                // exception has its unknown fields in place.
                this.unknownFields = uFSBuilder.build();
                // Freezes extension data read during parsing.
                makeExtensionsImmutable();
            }
        }

        /**
         * Emits field 1, then field 2, then the unknown fields, each message field only when its
         * bit is set; an empty ServiceRequest writes only its unknown fields.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeMessage(1, getCheckReq());
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeMessage(2, getReloadReq());
            }
            this.unknownFields.writeTo(output);
        }

        /**
         * Caches the byte count in memoizedSize, where -1 means not yet computed; the first call
         * computes, later calls return the cached value.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int computedSize = 0;
            if ((this.bitField0_ & 1) != 0) {
                // For field 1, computeMessageSize adds the tag byte, the length varint and the
                // nested message's own size.
                computedSize += CodedOutputStream.computeMessageSize(1, getCheckReq());
            }
            if ((this.bitField0_ & 2) != 0) {
                // Example: a ReloadRequest of 5 bytes in field 2 costs 1 tag byte (18), 1 length
                // byte (5) and the 5 bytes, so 7 in total.
                computedSize += CodedOutputStream.computeMessageSize(2, getReloadReq());
            }
            // Unknown fields are counted after the known ones, matching the order writeTo uses.
            size = computedSize + this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ServiceProto.getServiceRequestDescriptor();
        }

        /**
         * The shared empty instance: no bits set and both nested fields null. toBuilder and
         * mergeFrom compare against it by identity to skip work.
         */
        private static final ServiceRequest DEFAULT_INSTANCE = new ServiceRequest();
        private static final long serialVersionUID = 0L;
        /**
         * Each parse builds a new message through the marker constructor; parser() and
         * getParserForType return this same instance.
         */
        @Deprecated
        public static final Parser<ServiceRequest> PARSER = new AbstractParser<ServiceRequest>() {
            @Override
            public ServiceRequest parsePartialFrom(CodedInputStream cStream, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
                return new ServiceRequest(cStream, extRegistry, (ServiceRequestMarker)null);
            }
        };

        /**
         * Binds the shared table to this message and Builder class on first use, then returns it;
         * reflective field access goes through here.
         */
        @Override
        public FieldAccessorTable internalGetFieldAccessorTable() {
            return ServiceProto.getServiceRequestFieldAccessorTable().ensureFieldAccessorsInitialized(ServiceRequest.class, Builder.class);
        }

        /**
         * Used by Builder.buildPartial through the public marker constructor; fields start empty
         * and are filled in by the static setters afterwards.
         */
        private ServiceRequest(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }
        private ServiceRequest() {}

        /**
         * Creates a builder that reports changes to a parent builder, for use when this message is
         * edited as a nested field.
         */
        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent, (ServiceRequestBuilderMarker)null);
        }

        @Override
        public Builder newBuilderForType() {
            // Goes through toBuilder on the default instance, which takes its shortcut and returns
            // a new empty builder.
            return DEFAULT_INSTANCE.toBuilder();
        }
        @Override
        public Builder toBuilder() {
            // The default instance has nothing to copy, so it skips the merge; any other instance
            // is merged into a fresh builder field by field.
            return this == DEFAULT_INSTANCE ? new Builder((ServiceRequestBuilderMarker)null) : new Builder((ServiceRequestBuilderMarker)null).mergeFrom(this);
        }
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(ServiceRequest request) {
            // Starts from an empty builder and merges the given request; its nested messages are
            // merged into the new builder rather than shared as builders.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(request);
        }

        public static ServiceRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public ServiceRequest getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ServiceRequest> parser() {
            return PARSER;
        }

        @Override
        public Parser<ServiceRequest> getParserForType() {
            return PARSER;
        }

        /**
         * Presence comes from bit 1 only; a stored value never counts as present while the bit is
         * clear.
         */
        @Override
        public boolean hasCheckReq() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override
        public CheckRequest getCheckReq() {
            // Never returns null: with no stored value it returns the CheckRequest default
            // instance, so callers can read fields without checking hasCheckReq first.
            return this.checkReq_ == null ? CheckRequest.getDefaultInstance() : this.checkReq_;
        }

        @Override
        public CheckRequestOrBuilder getCheckReqOrBuilder() {
            // The message itself is immutable, so the same object serves as the read-only view.
            return this.checkReq_ == null ? CheckRequest.getDefaultInstance() : this.checkReq_;
        }

        /**
         * Field number 2; on the wire its tag is (2 << 3) | 2 = 18.
         */
        public static final int RELOAD_REQ_FIELD_NUMBER = 2;
        /**
         * Null until set; getters substitute the ReloadRequest default instance.
         */
        private ReloadRequest reloadReq_;
        @Override
        public boolean hasReloadReq() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override
        public ReloadRequest getReloadReq() {
            // Returns the ReloadRequest default instance when nothing is stored, so chained reads
            // like getReloadReq().getServName() stay null-free.
            return this.reloadReq_ == null ? ReloadRequest.getDefaultInstance() : this.reloadReq_;
        }

        @Override
        public ReloadRequestOrBuilder getReloadReqOrBuilder() {
            return this.reloadReq_ == null ? ReloadRequest.getDefaultInstance() : this.reloadReq_;
        }

        /**
         * Tri-state cache: -1 unknown, 1 initialized, 0 not. Within this class it is only ever
         * assigned -1 and 1.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * There are no required fields to check, so the first call records 1 and every call
         * returns true.
         */
        @Override // com.google.protobuf.MessageLiteOrBuilder
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Compares presence and then value for each field in field-number order, and finally the
         * unknown fields. Objects of other types are handed to the superclass, which compares by
         * descriptor and field values.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ServiceRequest)) {
                return super.equals(obj);
            }
            ServiceRequest other = (ServiceRequest)obj;
            // Presence is compared before values, so an absent field and a present default-valued
            // field count as different.
            if (hasCheckReq() != other.hasCheckReq()) {
                return false;
            }
            if (hasCheckReq() && !getCheckReq().equals(other.getCheckReq())) {
                return false;
            }
            if (hasReloadReq() != other.hasReloadReq()) {
                return false;
            }
            if (hasReloadReq() && !getReloadReq().equals(other.getReloadReq())) {
                return false;
            }
            return this.unknownFields.equals(other.unknownFields);
        }

        /**
         * Caches in memoizedHashCode, where 0 means not yet computed; a message whose hash really
         * is 0 is recomputed on every call.
         */
        @Override
        public int hashCode() {
            int hash = this.memoizedHashCode;
            if (hash != 0) {
                return hash;
            }
            // Seeds the hash with the descriptor's hash, so equal field contents in different
            // message types hash differently.
            int hash2 = 779 + getDescriptor().hashCode();
            if (hasCheckReq()) {
                // Mixes in the field number before the value, so the same nested message in field
                // 1 or field 2 hashes differently; int overflow simply wraps.
                hash2 = (((hash2 * 37) + 1) * 53) + getCheckReq().hashCode();
            }
            if (hasReloadReq()) {
                hash2 = (((hash2 * 37) + 2) * 53) + getReloadReq().hashCode();
            }
            // Unknown fields enter last, consistent with equals including them.
            int hash3 = (hash2 * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash3;
            return hash3;
        }

        /**
         * The byte-based parseFrom overloads go straight to PARSER and report malformed input as
         * InvalidProtocolBufferException.
         */
        public static ServiceRequest parseFrom(ByteBuffer bb) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bb);
        }
        public static ServiceRequest parseFrom(ByteBuffer bb, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bb, registry);
        }
        public static ServiceRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static ServiceRequest parseFrom(ByteString data, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extRegistry);
        }
        public static ServiceRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes);
        }
        public static ServiceRequest parseFrom(byte[] bytes, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes, extRegistry);
        }
        /**
         * Stream overloads go through parseWithIOException, which rethrows a wrapped IOException
         * as the plain IOException instead of InvalidProtocolBufferException.
         */
        public static ServiceRequest parseFrom(InputStream in) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, in);
        }
        public static ServiceRequest parseFrom(InputStream in, ExtensionRegistryLite extRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, in, extRegistry);
        }
        public static ServiceRequest parseDelimitedFrom(InputStream in) throws IOException {
            // Reads a varint length prefix first and then exactly that many bytes, so several
            // messages can share one stream; the library returns null if the stream is already at
            // its end.
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, in);
        }
        public static ServiceRequest parseDelimitedFrom(InputStream in, ExtensionRegistryLite extRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, in, extRegistry);
        }
        public static ServiceRequest parseFrom(CodedInputStream in) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, in);
        }
        public static ServiceRequest parseFrom(CodedInputStream in, ExtensionRegistryLite extRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, in, extRegistry);
        }

        /**
         * Keeps each nested field either as a plain value or behind a SingleFieldBuilderV3. Once a
         * field builder exists the plain field is nulled, and every later read and write goes
         * through the field builder.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ServiceRequestOrBuilder {
            /**
             * Same bit meanings as the message: 1 for checkReq_, 2 for reloadReq_.
             */
            private int bitField0_;
            private CheckRequest checkReq_;
            /**
             * Created lazily by getCheckReqFieldBuilder; while it is null, checkReq_ is the only
             * source of the field's value.
             */
            private SingleFieldBuilderV3<CheckRequest, CheckRequest.Builder, CheckRequestOrBuilder> checkReqBuilder_;
            private ReloadRequest reloadReq_;
            private SingleFieldBuilderV3<ReloadRequest, ReloadRequest.Builder, ReloadRequestOrBuilder> reloadReqBuilder_;

            public static final Descriptors.Descriptor getDescriptor() {
                return ServiceProto.getServiceRequestDescriptor();
            }

            @Override
            public FieldAccessorTable internalGetFieldAccessorTable() {
                return ServiceProto.getServiceRequestFieldAccessorTable().ensureFieldAccessorsInitialized(ServiceRequest.class, Builder.class);
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ServiceProto.getServiceRequestDescriptor();
            }

            private Builder() {
                // Builds plain-value storage unless the library's alwaysUseFieldBuilders flag
                // forces field builders right away.
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                // A parent builder receives onChanged notifications from this one, which is how
                // edits to a nested builder mark the enclosing builder dirty.
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * When the library flag alwaysUseFieldBuilders is set, both field builders are created
             * eagerly; otherwise they appear only when requested.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    getCheckReqFieldBuilder();
                    getReloadReqFieldBuilder();
                }
            }

            /**
             * Resets both nested fields and their bits. &= -2 clears bit 1 (-2 is ~1) and &= -3
             * clears bit 2 (-3 is ~2), so bits 3 become 2 and then 0.
             */
            @Override
            public Builder clear() {
                super.clear();
                if (this.checkReqBuilder_ == null) {
                    this.checkReq_ = null;
                } else {
                    // With a field builder present, the field builder is cleared in place rather
                    // than dropped, so child builders already handed out stay attached.
                    this.checkReqBuilder_.clear();
                }
                this.bitField0_ &= -2;
                if (this.reloadReqBuilder_ == null) {
                    this.reloadReq_ = null;
                } else {
                    this.reloadReqBuilder_.clear();
                }
                this.bitField0_ &= -3;
                return this;
            }

            @Override
            public ServiceRequest getDefaultInstanceForType() {
                return ServiceRequest.getDefaultInstance();
            }

            @Override
            public ServiceRequest build() {
                // buildPartial does the copying; isInitialized returns true for every
                // ServiceRequest, so this returns the same result as buildPartial.
                ServiceRequest result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            /**
             * Copies only fields whose bit is set into a new message, taking them from the field
             * builder when one exists so edits made through getCheckReqBuilder are captured. The
             * builder keeps its state and can be built again.
             */
            @Override
            public ServiceRequest buildPartial() {
                ServiceRequest result = new ServiceRequest((GeneratedMessageV3.Builder<?>) this, (ServiceRequestMarker) null);
                int toBitField0_ = 0;
                if ((this.bitField0_ & 1) != 0) {
                    if (this.checkReqBuilder_ == null) {
                        ServiceRequest.setCheckReq2( result, this.checkReq_ );
                    } else {
                        // Building the nested builder here means later edits to that builder do
                        // not reach this result.
                        ServiceRequest.setCheckReq2( result, this.checkReqBuilder_.build() );
                    }
                    toBitField0_ |= 1;
                }
                if ((this.bitField0_ & 2) != 0) {
                    if (this.reloadReqBuilder_ == null) {
                        ServiceRequest.setReloadReq2( result, this.reloadReq_ );
                    } else {
                        ServiceRequest.setReloadReq2( result, this.reloadReqBuilder_.build() );
                    }
                    toBitField0_ |= 2;
                }
                // The new message's bits are exactly the builder's bits 1 and 2, so presence
                // carries over unchanged.
                ServiceRequest.setBitField0( result, toBitField0_ );
                // Marks the builder clean, so the next edit notifies the parent builder again.
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            /**
             * Like the other overrides next to it, this only narrows the return type to Builder
             * for chaining; the work is the superclass's reflective version, which goes through
             * the accessor table.
             */
            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            /**
             * A ServiceRequest takes the typed merge below; any other Message goes to the
             * superclass merge, which rejects messages whose descriptor differs.
             */
            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof ServiceRequest) {
                    return mergeFrom((ServiceRequest) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(ServiceRequest other) {
                // The default instance carries nothing, so merging it is skipped outright,
                // including the onChanged call.
                if (other == ServiceRequest.getDefaultInstance()) {
                    return this;
                }
                if (other.hasCheckReq()) {
                    // Present nested messages are merged into existing values rather than
                    // replacing them, so fields set only on this side survive.
                    mergeCheckReq(other.getCheckReq());
                }
                if (other.hasReloadReq()) {
                    mergeReloadReq(other.getReloadReq());
                }
                // Unknown fields from the other message are added to this builder's set, then one
                // onChanged covers the whole merge.
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * The return inside the try still runs the finally first, so the parsed message is
             * merged before the builder is returned. On a parse error the unfinished message is
             * merged as well, then the error is rethrown, so partial data stays in the builder.
             */
            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ServiceRequest parsedMessage = null;
                try {
                    try {
                        parsedMessage = ServiceRequest.PARSER.parsePartialFrom(input, extensionRegistry);
                        return this;
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (ServiceRequest) e.getUnfinishedMessage();
                        // unwrapIOException rethrows the underlying IOException when the parse
                        // error only wrapped one; otherwise the parse error itself is thrown.
                        throw e.unwrapIOException();
                    }
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
            }

            @Override
            public boolean hasCheckReq() {
                return (this.bitField0_ & 1) != 0;
            }
            @Override
            public CheckRequest getCheckReq() {
                // With no field builder, the plain value or the default instance is returned; with
                // one, its current message is returned.
                if (this.checkReqBuilder_ == null) {
                    return this.checkReq_ == null ? CheckRequest.getDefaultInstance() : this.checkReq_;
                }
                return this.checkReqBuilder_.getMessage();
            }
            /**
             * Replaces the field outright. Without a field builder, null is rejected here and the
             * parent is notified; with one, the value is handed to it, which does its own
             * notifying. Either way bit 1 is set.
             */
            public Builder setCheckReq(CheckRequest value) {
                if (this.checkReqBuilder_ != null) {
                    this.checkReqBuilder_.setMessage(value);
                } else {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.checkReq_ = value;
                    onChanged();
                }
                this.bitField0_ |= 1;
                return this;
            }
            /**
             * Builds the given builder immediately, so later changes to that builder do not affect
             * this field.
             */
            public Builder setCheckReq(CheckRequest.Builder builderForValue) {
                if (this.checkReqBuilder_ == null) {
                    this.checkReq_ = builderForValue.build();
                    onChanged();
                } else {
                    this.checkReqBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 1;
                return this;
            }
            /**
             * Merges into the existing value only when one is present and is not the default
             * instance; otherwise the argument is stored as is. Example: with bit 1 clear,
             * mergeCheckReq(x) simply stores x.
             */
            public Builder mergeCheckReq(CheckRequest value) {
                if (this.checkReqBuilder_ == null) {
                    if ((this.bitField0_ & 1) != 0 && this.checkReq_ != null && this.checkReq_ != CheckRequest.getDefaultInstance()) {
                        this.checkReq_ = CheckRequest.newBuilder(this.checkReq_).mergeFrom(value).buildPartial();
                    } else {
                        this.checkReq_ = value;
                    }
                    onChanged();
                } else {
                    this.checkReqBuilder_.mergeFrom(value);
                }
                this.bitField0_ |= 1;
                return this;
            }
            /**
             * Drops the value or clears the field builder and clears bit 1 (-2 is ~1); hasCheckReq
             * then reports false and getCheckReq the default instance.
             */
            public Builder clearCheckReq() {
                if (this.checkReqBuilder_ == null) {
                    this.checkReq_ = null;
                    onChanged();
                } else {
                    this.checkReqBuilder_.clear();
                }
                this.bitField0_ &= -2;
                return this;
            }
            /**
             * Sets bit 1 before handing out the nested builder, so the field counts as present in
             * buildPartial even if the caller never edits it.
             */
            public CheckRequest.Builder getCheckReqBuilder() {
                this.bitField0_ |= 1;
                onChanged();
                return (CheckRequest.Builder)getCheckReqFieldBuilder().getBuilder();
            }
            /**
             * Prefers the live field builder's view, so a caller sees pending edits without
             * building.
             */
            @Override
            public CheckRequestOrBuilder getCheckReqOrBuilder() {
                if (this.checkReqBuilder_ != null) {
                    return (CheckRequestOrBuilder)this.checkReqBuilder_.getMessageOrBuilder();
                }
                return this.checkReq_ == null ? CheckRequest.getDefaultInstance() : this.checkReq_;
            }
            /**
             * Creates the field builder seeded with the current value (or the default instance),
             * this builder as parent and the current clean state, then nulls the plain field so
             * the field builder becomes the only holder of the value.
             */
            private SingleFieldBuilderV3<CheckRequest, CheckRequest.Builder, CheckRequestOrBuilder> getCheckReqFieldBuilder() {
                if (this.checkReqBuilder_ == null) {
                    this.checkReqBuilder_ = new SingleFieldBuilderV3<>(getCheckReq(), getParentForChildren(), isClean());
                    this.checkReq_ = null;
                }
                return this.checkReqBuilder_;
            }

            @Override
            public boolean hasReloadReq() {
                // Bit 2 tracks reloadReq_ in the builder exactly as in the message.
                return (this.bitField0_ & 2) != 0;
            }
            @Override
            public ReloadRequest getReloadReq() {
                // Same lookup order as getCheckReq: field builder first, then plain value, then
                // the ReloadRequest default instance.
                if (this.reloadReqBuilder_ == null) {
                    return this.reloadReq_ == null ? ReloadRequest.getDefaultInstance() : this.reloadReq_;
                }
                return this.reloadReqBuilder_.getMessage();
            }
            /**
             * Replaces field 2; null is rejected on the plain path, and with a field builder the
             * value is passed to it. Bit 2 is set either way.
             */
            public Builder setReloadReq(ReloadRequest value) {
                if (this.reloadReqBuilder_ != null) {
                    this.reloadReqBuilder_.setMessage(value);
                } else {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.reloadReq_ = value;
                    onChanged();
                }
                this.bitField0_ |= 2;
                return this;
            }
            /**
             * Builds the given builder now, so later edits to it are not seen here.
             */
            public Builder setReloadReq(ReloadRequest.Builder builderForValue) {
                if (this.reloadReqBuilder_ == null) {
                    this.reloadReq_ = builderForValue.build();
                    onChanged();
                } else {
                    this.reloadReqBuilder_.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 2;
                return this;
            }
            /**
             * Merges into an existing non-default value; otherwise stores the argument. ServName
             * from the argument overwrites the current one when the argument has it set.
             */
            public Builder mergeReloadReq(ReloadRequest value) {
                if (this.reloadReqBuilder_ == null) {
                    if ((this.bitField0_ & 2) != 0 && this.reloadReq_ != null && this.reloadReq_ != ReloadRequest.getDefaultInstance()) {
                        this.reloadReq_ = ReloadRequest.newBuilder(this.reloadReq_).mergeFrom(value).buildPartial();
                    } else {
                        this.reloadReq_ = value;
                    }
                    onChanged();
                } else {
                    this.reloadReqBuilder_.mergeFrom(value);
                }
                this.bitField0_ |= 2;
                return this;
            }
            /**
             * Clears the value or its field builder and bit 2 (-3 is ~2).
             */
            public Builder clearReloadReq() {
                if (this.reloadReqBuilder_ == null) {
                    this.reloadReq_ = null;
                    onChanged();
                } else {
                    this.reloadReqBuilder_.clear();
                }
                this.bitField0_ &= -3;
                return this;
            }
            /**
             * Marks field 2 present before returning the nested builder, so even an untouched
             * nested builder yields a present, empty ReloadRequest.
             */
            public ReloadRequest.Builder getReloadReqBuilder() {
                this.bitField0_ |= 2;
                onChanged();
                return (ReloadRequest.Builder)getReloadReqFieldBuilder().getBuilder();
            }
            /**
             * Returns the field builder's live view when there is one, otherwise the stored value
             * or the default instance.
             */
            @Override
            public ReloadRequestOrBuilder getReloadReqOrBuilder() {
                if (this.reloadReqBuilder_ != null) {
                    return (ReloadRequestOrBuilder)this.reloadReqBuilder_.getMessageOrBuilder();
                }
                return this.reloadReq_ == null ? ReloadRequest.getDefaultInstance() : this.reloadReq_;
            }
            /**
             * Same lazy switch to a field builder as for field 1; after it runs, reloadReq_ stays
             * null and the field builder owns the value.
             */
            private SingleFieldBuilderV3<ReloadRequest, ReloadRequest.Builder, ReloadRequestOrBuilder> getReloadReqFieldBuilder() {
                if (this.reloadReqBuilder_ == null) {
                    this.reloadReqBuilder_ = new SingleFieldBuilderV3<>(getReloadReq(), getParentForChildren(), isClean());
                    this.reloadReq_ = null;
                }
                return this.reloadReqBuilder_;
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            // Constructor with an unused marker argument
            public Builder(ServiceRequestBuilderMarker marker) {
                this();
            }
            // Constructor with an unused marker argument
            public Builder(GeneratedMessageV3.BuilderParent parent, ServiceRequestBuilderMarker marker) {
                this(parent);
            }
        }

        // Constructor with an unused marker argument
        public ServiceRequest(GeneratedMessageV3.Builder<?> parent, ServiceRequestMarker marker) {
            // Delegates to the private constructor that copies the builder's unknown fields; known
            // fields are set afterwards by the static setters.
            this(parent);
        }

        /**
         * These public static setters let Builder.buildPartial write private fields of a fresh
         * message. They do not reset memoizedSize or memoizedHashCode, so they only stay
         * consistent when used before either has been computed, as buildPartial does.
         */
        public static void setCheckReq2(ServiceRequest serviceRequest, CheckRequest value) {
            serviceRequest.checkReq_ = value;
        }
        public static void setReloadReq2(ServiceRequest serviceRequest, ReloadRequest value) {
            serviceRequest.reloadReq_ = value;
        }
        /**
         * Replaces all presence bits at once; buildPartial calls it last, after the values are in
         * place.
         */
        public static void setBitField0(ServiceRequest serviceRequest, int bitField0) {
            serviceRequest.bitField0_ = bitField0;
        }
    }
    /**
     * Read-only view shared by the message and its Builder, which lets getCheckReqOrBuilder return
     * either a built message or a live builder.
     */
    public interface ServiceRequestOrBuilder extends MessageOrBuilder {
        boolean hasCheckReq();
        CheckRequest getCheckReq();
        CheckRequestOrBuilder getCheckReqOrBuilder();
        boolean hasReloadReq();
        ReloadRequest getReloadReq();
        ReloadRequestOrBuilder getReloadReqOrBuilder();
    }
    /**
     * One optional string field, ServName, as field 1; its tag on the wire is (1 << 3) | 2 = 10.
     */
    public static final class ReloadRequest extends GeneratedMessageV3 implements ReloadRequestOrBuilder {
        public static final int SERV_NAME_FIELD_NUMBER = 1;
        /**
         * Bit 1 records whether ServName was set.
         */
        private int bitField0_;
        /**
         * Holds a String or a ByteString. Parsing stores raw bytes, and each getter converts and
         * caches its own form; volatile makes a conversion done on one thread visible to others.
         */
        private volatile Object servName_;
        public ReloadRequest(CodedInputStream iStream, ExtensionRegistryLite extRegistry, ReloadRequestMarker marker) throws InvalidProtocolBufferException {
            this(iStream, extRegistry);
        }
        /**
         * Tag 10 stores field 1's raw bytes without checking UTF-8, and tag 0 ends the loop; every
         * other tag falls out of the switch to unknown field handling.
         */
        private ReloadRequest(CodedInputStream iStream, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
            this();
            extRegistry.getClass();
            UnknownFieldSet.Builder uFSBuilder = UnknownFieldSet.newBuilder();
            boolean eof = false;
            try {
                while (!eof) {
                    int nextTag = iStream.readTag();
                    switch (nextTag) {
                        case 10:
                            // Bytes are kept unvalidated; decoding waits until getServName is
                            // called.
                            ByteString bs = iStream.readBytes();
                            // Setting the bit after the read means a failed read leaves the field
                            // absent in the unfinished message.
                            this.bitField0_ = 1 | this.bitField0_;
                            this.servName_ = bs;
                            continue;

                        case 0:
                            eof = true;
                            continue;
                    }
                    // parseUnknownField returns false on an end-group tag, which stops the loop.
                    if (parseUnknownField(iStream, uFSBuilder, extRegistry, nextTag)) {
                        continue;
                    }
                    eof = true;
                }
            }
            catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            }
            catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            }
            finally {
                // Runs on every exit, so even the unfinished message carries its unknown fields.
                this.unknownFields = uFSBuilder.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * writeString accepts either stored form; a ByteString is written as is and a String is
         * UTF-8 encoded.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                GeneratedMessageV3.writeString(output, 1, this.servName_);
            }
            this.unknownFields.writeTo(output);
        }

        /**
         * Memoized like the other messages. Example: ServName "ab" costs 1 tag byte, 1 length byte
         * and 2 data bytes, so 4.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int computedSize = 0;
            if ((this.bitField0_ & 1) != 0) {
                computedSize += GeneratedMessageV3.computeStringSize(1, this.servName_);
            }
            size = computedSize + this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ServiceProto.getReloadRequestDescriptor();
        }

        private static final long serialVersionUID = 0;
        /**
         * Built with the private no-argument constructor: bit 1 clear and servName_ set to an
         * empty String.
         */
        private static final ReloadRequest DEFAULT_INSTANCE = new ReloadRequest();
        @Deprecated
        public static final Parser<ReloadRequest> PARSER = new AbstractParser<ReloadRequest>() {
            @Override
            public ReloadRequest parsePartialFrom(CodedInputStream cStream, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
                return new ReloadRequest(cStream, extRegistry, (ReloadRequestMarker)null);
            }
        };
        // Constructor with an unused marker argument
        public ReloadRequest(GeneratedMessageV3.Builder<?> builder, ReloadRequestMarker marker) {
            this(builder);
        }


        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ServiceProto.getReloadRequestFieldAccessorTable().ensureFieldAccessorsInitialized(ReloadRequest.class, Builder.class);
        }

        private ReloadRequest(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }
        private ReloadRequest() {
            // Sets a non-null starting value so getServName on a message with no ServName returns
            // a String instead of failing on a cast.
            this.servName_ = "";
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent, (ReloadRequestBuilderMarker)null);
        }

        @Override
        public Builder newBuilderForType() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        @Override
        public ReloadRequest.Builder toBuilder() {
            // The default instance goes straight to a fresh builder; any other instance is copied
            // by mergeFrom, which keeps the raw String or ByteString form.
            return this == DEFAULT_INSTANCE ? new Builder((ReloadRequestBuilderMarker)null) : new Builder((ReloadRequestBuilderMarker)null).mergeFrom(this);
        }
        public static ReloadRequest.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static ReloadRequest.Builder newBuilder(ReloadRequest request) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(request);
        }
        public static ReloadRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public ReloadRequest getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ReloadRequest> parser() {
            return PARSER;
        }

        @Override
        public Parser<ReloadRequest> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasServName() {
            return (this.bitField0_ & 1) != 0;
        }

        /**
         * A stored String is returned directly. Bytes are decoded, with invalid UTF-8 sequences
         * replaced, and the String is cached only when the bytes were valid UTF-8, so invalid
         * bytes are kept for exact re-serialization and decoded again on each call.
         */
        @Override
        public String getServName() {
            Object ref = this.servName_;
            if (ref instanceof String) {
                return (String)ref;
            }
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.servName_ = s;
            }
            return s;
        }

        /**
         * A stored String is encoded once and the ByteString cached in its place; alternating
         * getServName and getServNameBytes on valid data swaps the stored form back and forth
         * without changing the value.
         */
        @Override
        public ByteString getServNameBytes() {
            Object ref = this.servName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.servName_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        /**
         * Tri-state cache, -1 unknown and 1 initialized; only those two values are ever assigned
         * here.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * No required fields, so the first call records 1 and every call returns true.
         */
        @Override // com.google.protobuf.MessageLiteOrBuilder
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Compares ServName through getServName, that is as decoded strings, so two byte sequences
         * that decode to the same replacement characters compare equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ReloadRequest)) {
                return super.equals(obj);
            }
            ReloadRequest other = (ReloadRequest)obj;
            if (hasServName() != other.hasServName()) {
                return false;
            }
            if (hasServName() && !getServName().equals(other.getServName())) {
                return false;
            }
            return this.unknownFields.equals(other.unknownFields);
        }

        /**
         * Cached in memoizedHashCode with 0 meaning not yet computed; the field number 1 is mixed
         * in before the ServName hash.
         */
        @Override
        public int hashCode() {
            int hash = this.memoizedHashCode;
            if (hash != 0) {
                return hash;
            }
            int hash2 = 779 + getDescriptor().hashCode();
            if (hasServName()) {
                hash2 = (((hash2 * 37) + 1) * 53) + getServName().hashCode();
            }
            int hash3 = (hash2 * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash3;
            return hash3;
        }

        /**
         * The parse overloads all use the one PARSER; byte inputs raise
         * InvalidProtocolBufferException and stream inputs surface plain IOException, as for
         * ServiceRequest.
         */
        public static ReloadRequest parseFrom(ByteBuffer bb) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bb);
        }
        public static ReloadRequest parseFrom(ByteBuffer bb, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bb, extRegistry);
        }
        public static ReloadRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static ReloadRequest parseFrom(ByteString data, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extRegistry);
        }
        public static ReloadRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes);
        }
        public static ReloadRequest parseFrom(byte[] bytes, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes, extRegistry);
        }
        public static ReloadRequest parseFrom(InputStream in) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, in);
        }
        public static ReloadRequest parseFrom(InputStream in, ExtensionRegistryLite extRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, in, extRegistry);
        }
        public static ReloadRequest parseDelimitedFrom(InputStream in) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, in);
        }
        public static ReloadRequest parseDelimitedFrom(InputStream in, ExtensionRegistryLite extRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, in, extRegistry);
        }
        public static ReloadRequest parseFrom(CodedInputStream in) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, in);
        }
        public static ReloadRequest parseFrom(CodedInputStream in, ExtensionRegistryLite extRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, in, extRegistry);
        }

        /**
         * Mutable counterpart holding the same raw String or ByteString form; servName_ starts as
         * an empty String, so an untouched builder builds a message with no ServName.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ReloadRequestOrBuilder {
            private int bitField0_;
            private Object servName_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return ServiceProto.getReloadRequestDescriptor();
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ServiceProto.getReloadRequestFieldAccessorTable().ensureFieldAccessorsInitialized(ReloadRequest.class, Builder.class);
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ServiceProto.getReloadRequestDescriptor();
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * ReloadRequest has no nested message fields, so the flag test is followed by an empty
             * statement and does nothing.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders);
            }

            /**
             * Resets ServName to an empty String and clears bit 1 (-2 is ~1).
             */
            @Override
            public Builder clear() {
                super.clear();
                this.servName_ = "";
                this.bitField0_ &= -2;
                return this;
            }

            @Override
            public ReloadRequest getDefaultInstanceForType() {
                return ReloadRequest.getDefaultInstance();
            }

            @Override
            public ReloadRequest build() {
                // isInitialized is true for every ReloadRequest, so build returns the buildPartial
                // result.
                ReloadRequest result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            /**
             * The ServName value is copied even when bit 1 is clear. This is needed because the
             * constructor used here does not set servName_, so skipping the copy would leave it
             * null. Every path that clears the bit also resets the value to the default instance's
             * value.
             */
            @Override
            public ReloadRequest buildPartial() {
                ReloadRequest result = new ReloadRequest((GeneratedMessageV3.Builder<?>) this, (ReloadRequestMarker) null);
                int toBitField0_ = 0;
                if ((this.bitField0_ & 1) != 0) {
                    toBitField0_ |= 1;
                }
                ReloadRequest.setServName2( result, this.servName_ );
                ReloadRequest.setBitField0( result, toBitField0_ );
                // Marks the builder clean so the next change notifies a parent again.
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            /**
             * Like the overrides beside it, this only narrows the return type; the superclass does
             * the reflective work through the accessor table.
             */
            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            /**
             * A ReloadRequest takes the typed merge; any other message goes to the superclass,
             * which rejects a different descriptor.
             */
            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof ReloadRequest) {
                    return mergeFrom((ReloadRequest) other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Default instance is skipped by identity. Otherwise ServName, when present,
             * overwrites this builder's value with the other message's raw stored form, so
             * unvalidated bytes stay bytes; unknown fields are added.
             */
            public Builder mergeFrom(ReloadRequest other) {
                if (other == ReloadRequest.getDefaultInstance()) {
                    return this;
                }
                if (other.hasServName()) {
                    this.bitField0_ |= 1;
                    this.servName_ = ReloadRequest.getRawServName(other);
                    onChanged();
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * The return inside the try still lets finally merge the parsed message first; on
             * error the partial message is merged and the error rethrown.
             */
            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ReloadRequest parsedMessage = null;
                try {
                    try {
                        parsedMessage = ReloadRequest.PARSER.parsePartialFrom(input, extensionRegistry);
                        return this;
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (ReloadRequest)e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                }finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
            }

            @Override
            public boolean hasServName() {
                return (this.bitField0_ & 1) != 0;
            }

            /**
             * Same lazy decode as the message: a String is returned directly, and bytes are
             * decoded and cached only when they are valid UTF-8.
             */
            @Override
            public String getServName() {
                Object ref = this.servName_;
                if (ref instanceof String) {
                    return (String)ref;
                }
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.servName_ = s;
                }
                return s;
            }

            /**
             * Encodes a stored String once and caches the bytes.
             */
            @Override
            public ByteString getServNameBytes() {
                Object ref = this.servName_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.servName_ = b;
                    return b;
                }
                return (ByteString)ref;
            }

            /**
             * Rejects null, marks field 1 present and notifies the parent; an empty String is
             * accepted and counts as present.
             */
            public Builder setServName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.servName_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit 1 (-2 is ~1) and restores the default instance's value, so buildPartial
             * copies that value while hasServName reports false.
             */
            public Builder clearServName() {
                this.bitField0_ &= -2;
                this.servName_ = ReloadRequest.getDefaultInstance().getServName();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes without checking UTF-8; invalid sequences show up only when
             * getServName decodes them.
             */
            public Builder setServNameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.servName_ = value;
                onChanged();
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            // Constructor with an unused marker argument
            public Builder(ReloadRequestBuilderMarker marker) {
                this();
            }
            // Constructor with an unused marker argument
            public Builder(GeneratedMessageV3.BuilderParent parent, ReloadRequestBuilderMarker marker) {
                this(parent);
            }
        }

        /**
         * Exposes the raw stored form, String or ByteString, so Builder.mergeFrom can copy it
         * without forcing a conversion.
         */
        public static Object getRawServName(ReloadRequest reloadRequest) {
            return reloadRequest.servName_;
        }
        /**
         * Used by buildPartial on a fresh message; like the other static setters it leaves the
         * memoized size and hash untouched.
         */
        public static void setServName2(ReloadRequest reloadRequest, Object value) {
            reloadRequest.servName_ = value;
        }
        public static void setBitField0(ReloadRequest reloadRequest, int bitField0) {
            reloadRequest.bitField0_ = bitField0;
        }
    }
    /**
     * Read-only view shared by ReloadRequest and its Builder.
     */
    public interface ReloadRequestOrBuilder extends MessageOrBuilder {
        boolean hasServName();
        String getServName();
        ByteString getServNameBytes();
    }
    /**
     * Carries one optional CheckResult2 as field 1; its wire tag is (1 << 3) | 2 = 10.
     */
    public static final class CheckResponse extends GeneratedMessageV3 implements CheckResponseOrBuilder {

        private static final long serialVersionUID = 0L;
        public static final int CHECK_RSP_FIELD_NUMBER = 1;
        /**
         * Bit 1 records whether checkRsp_ was set.
         */
        private int bitField0_;
        private CheckResult2 checkRsp_;
        /**
         * Public entry for PARSER; the ImageLoader-typed marker is passed as null and ignored.
         */
        public CheckResponse(CodedInputStream iStream, ExtensionRegistryLite extRegistry, ImageLoader marker) throws InvalidProtocolBufferException {
            this(iStream, extRegistry);
        }
        /**
         * Tag 10 reads or merges the nested CheckResult2. Tag 0, and any tag that
         * parseUnknownField refuses, fall through to set eof.
         */
        private CheckResponse(CodedInputStream iStream, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
            this();
            extRegistry.getClass();
            UnknownFieldSet.Builder uFSBuilder = UnknownFieldSet.newBuilder();
            boolean eof = false;
            try {
                while (!eof) {
                    int nextTag = iStream.readTag();
                    if (nextTag != 0) {
                        if (nextTag == 10) {
                            // A second occurrence of field 1 is merged into the first instead of
                            // replacing it, so fields set only in the first survive.
                            CheckResult2.Builder checkResultBuilder = (this.bitField0_ & 1) != 0 ? this.checkRsp_.toBuilder() : null;
                            this.checkRsp_ = iStream.readMessage(CheckResult2.PARSER, extRegistry);
                            if (checkResultBuilder != null) {
                                checkResultBuilder.mergeFrom(this.checkRsp_);
                                this.checkRsp_ = checkResultBuilder.buildPartial();
                            }
                            // Set after the nested read succeeds, so a failing read leaves the
                            // field absent in the unfinished message.
                            this.bitField0_ |= 1;
                            continue;
                        }
                        if (parseUnknownField(iStream, uFSBuilder, extRegistry, nextTag))
                            continue;
                    }
                    eof = true;
                }
            }
            catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            }
            catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            }
            finally {
                // Runs on every exit, so a partially parsed response still has its unknown fields.
                this.unknownFields = uFSBuilder.build();
                makeExtensionsImmutable();
            }
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Only a present CheckRsp is written, as a length-prefixed nested message, followed by
            // unknown fields.
            if ((this.bitField0_ & 1) != 0) {
                output.writeMessage(1, getCheckRsp());
            }
            this.unknownFields.writeTo(output);
        }

        /**
         * Example: a CheckRsp holding only Ret 1 has an inner size of 2 (tag 8 plus varint 1), so
         * the outer size is 1 tag byte, 1 length byte and 2, making 4.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1)
                return size;
            int computedSize = 0;
            if ((this.bitField0_ & 1) != 0) {
                computedSize += CodedOutputStream.computeMessageSize(1, getCheckRsp());
            }
            size = computedSize + this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ServiceProto.getCheckResponseDescriptor();
        }

        /**
         * Empty shared instance with bit 1 clear and checkRsp_ null.
         */
        private static final CheckResponse DEFAULT_INSTANCE = new CheckResponse();
        @Deprecated public static final Parser<CheckResponse> PARSER = new AbstractParser<CheckResponse>() {
            @Override
            public CheckResponse parsePartialFrom(CodedInputStream cStream, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
                return new CheckResponse(cStream, extRegistry, (ImageLoader)null);
            }
        };

        @Override
        public FieldAccessorTable internalGetFieldAccessorTable() {
            return ServiceProto.getCheckResponseFieldAccessorTable().ensureFieldAccessorsInitialized(CheckResponse.class, Builder.class);
        }

        private CheckResponse(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }
        private CheckResponse() {}

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent, (CheckResponseBuilderMarker)null);
        }

        @Override
        public Builder newBuilderForType() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        @Override
        public Builder toBuilder() {
            // The default instance skips the merge; others are copied into a fresh builder.
            return this == DEFAULT_INSTANCE ? new Builder((CheckResponseBuilderMarker)null) : new Builder((CheckResponseBuilderMarker)null).mergeFrom(this);
        }
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(CheckResponse response) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(response);
        }

        public static CheckResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public CheckResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<CheckResponse> parser() {
            return PARSER;
        }

        @Override
        public Parser<CheckResponse> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasCheckRsp() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override
        public CheckResult2 getCheckRsp() {
            // Never null: an absent response yields the CheckResult2 default instance, whose int
            // getters return 0 and string getter an empty String.
            return this.checkRsp_ == null ? CheckResult2.getDefaultInstance() : this.checkRsp_;
        }

        @Override
        public CheckResultOrBuilder getCheckRspOrBuilder() {
            return this.checkRsp_ == null ? CheckResult2.getDefaultInstance() : this.checkRsp_;
        }

        /**
         * Tri-state cache holding only -1 or 1 within this class.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * No required fields, so this always records 1 and returns true.
         */
        @Override // com.google.protobuf.MessageLiteOrBuilder
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1)
                return true;
            if (isInitialized == 0)
                return false;
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof CheckResponse)) {
                return super.equals(obj);
            }
            CheckResponse other = (CheckResponse) obj;
            if (hasCheckRsp() != other.hasCheckRsp()) {
                return false;
            }
            // After presence matches, values are compared only when present, and unknown fields
            // must match too.
            return (!hasCheckRsp() || getCheckRsp().equals(other.getCheckRsp())) && this.unknownFields.equals(other.unknownFields);
        }

        @Override
        public int hashCode() {
            int hash = this.memoizedHashCode;
            if (hash != 0)
                return hash;
            // Seeded with the descriptor hash; field number 1 and the nested hash are mixed in
            // when present, then the unknown fields.
            int hash2 = 779 + getDescriptor().hashCode();
            if (hasCheckRsp()) {
                hash2 = (((hash2 * 37) + 1) * 53) + getCheckRsp().hashCode();
            }
            int hash3 = (hash2 * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash3;
            return hash3;
        }

        /**
         * Byte-based parsers report malformed input as InvalidProtocolBufferException; the
         * stream-based ones below rethrow plain IOException.
         */
        public static CheckResponse parseFrom(ByteBuffer bb) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bb);
        }
        public static CheckResponse parseFrom(ByteBuffer bb, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bb, registry);
        }
        public static CheckResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static CheckResponse parseFrom(ByteString data, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extRegistry);
        }
        public static CheckResponse parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes);
        }
        public static CheckResponse parseFrom(byte[] bytes, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes, extRegistry);
        }
        public static CheckResponse parseFrom(InputStream in) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, in);
        }
        public static CheckResponse parseFrom(InputStream in, ExtensionRegistryLite extRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, in, extRegistry);
        }
        public static CheckResponse parseDelimitedFrom(InputStream in) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, in);
        }
        public static CheckResponse parseDelimitedFrom(InputStream in, ExtensionRegistryLite extRegistry) throws IOException { return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, in, extRegistry); }
        public static CheckResponse parseFrom(CodedInputStream in) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, in);
        }
        public static CheckResponse parseFrom(CodedInputStream in, ExtensionRegistryLite extRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, in, extRegistry);
        }

        /**
         * Holds the response either as a plain value or behind a lazily created field builder;
         * once the field builder exists the plain field is kept null.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements CheckResponseOrBuilder {
            private int bitField0_;
            private CheckResult2 checkRsp_;
            private SingleFieldBuilderV3<CheckResult2, CheckResult2.Builder, CheckResultOrBuilder> checkRspBuilder_;

            public static final Descriptors.Descriptor getDescriptor() {
                return ServiceProto.getCheckResponseDescriptor();
            }

            @Override
            public FieldAccessorTable internalGetFieldAccessorTable() {
                return ServiceProto.getCheckResponseFieldAccessorTable().ensureFieldAccessorsInitialized(CheckResponse.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * Creates the field builder eagerly only when the library flag alwaysUseFieldBuilders
             * is set.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                    getCheckRspFieldBuilder();
                }
            }

            /**
             * Clears the value, or the field builder in place, then bit 1 (-2 is ~1).
             */
            @Override
            public Builder clear() {
                super.clear();
                if (this.checkRspBuilder_ == null) {
                    this.checkRsp_ = null;
                } else {
                    this.checkRspBuilder_.clear();
                }

                this.bitField0_ &= -2;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ServiceProto.getCheckResponseDescriptor();
            }

            @Override
            public CheckResponse getDefaultInstanceForType() {
                return CheckResponse.getDefaultInstance();
            }

            @Override
            public CheckResponse build() {
                // isInitialized is true for every CheckResponse, so build returns what
                // buildPartial produced.
                CheckResponse result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            /**
             * Copies the nested response only when bit 1 is set, building it from the field
             * builder when there is one so pending edits are included.
             */
            @Override
            public CheckResponse buildPartial() {
                CheckResponse result = new CheckResponse((GeneratedMessageV3.Builder<?>) this, (ImageLoader) null);
                int toBitField0_ = 0;
                if ((this.bitField0_ & 1) != 0) {
                    if (this.checkRspBuilder_ == null) {
                        CheckResponse.setCheckRsp2( result, this.checkRsp_ );
                    } else {
                        CheckResponse.setCheckRsp2( result, this.checkRspBuilder_.build() );
                    }
                    // 0 | 1 is 1: field 1 is the only bit this message has.
                    toBitField0_ = 0 | 1;
                }
                CheckResponse.setBitField0( result, toBitField0_ );
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            /**
             * Like the overrides beside it, this only narrows the return type for chaining.
             */
            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            /**
             * A CheckResponse takes the typed merge; any other message goes to the superclass
             * merge, which rejects a different descriptor.
             */
            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof CheckResponse) {
                    return mergeFrom((CheckResponse) other);
                }

                super.mergeFrom(other);
                return this;
            }

            /**
             * The default instance is skipped by identity; a present response is merged into the
             * current one and unknown fields are added.
             */
            public Builder mergeFrom(CheckResponse other) {
                if (other == CheckResponse.getDefaultInstance()) {
                    return this;
                }
                if (other.hasCheckRsp()) {
                    mergeCheckRsp(other.getCheckRsp());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * finally merges whatever was parsed, including the unfinished message of a failed
             * parse, before the builder is returned or the error propagates.
             */
            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                CheckResponse parsedMessage = null;
                try {
                    try {
                        parsedMessage = CheckResponse.PARSER.parsePartialFrom(input, extensionRegistry);
                    }
                    catch (InvalidProtocolBufferException e) {
                        parsedMessage = (CheckResponse) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                }
                finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public boolean hasCheckRsp() {
                return (this.bitField0_ & 1) != 0;
            }

            @Override
            public CheckResult2 getCheckRsp() {
                // Field builder first, then plain value, then the default instance, so the result
                // is never null.
                if (this.checkRspBuilder_ == null) {
                    return this.checkRsp_ == null ? CheckResult2.getDefaultInstance() : this.checkRsp_;
                }
                return (CheckResult2) this.checkRspBuilder_.getMessage();
            }

            /**
             * Replaces the response; null is rejected on the plain path, while with a field
             * builder the value is handed to it. Bit 1 is set in both cases.
             */
            public Builder setCheckRsp(CheckResult2 value) {
                if (this.checkRspBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.checkRsp_ = value;
                    onChanged();
                } else {
                    this.checkRspBuilder_.setMessage(value);
                }

                this.bitField0_ |= 1;
                return this;
            }

            /**
             * Builds the given builder immediately, so later edits to it are not seen here.
             */
            public Builder setCheckRsp(CheckResult2.Builder builderForValue) {
                if (this.checkRspBuilder_ == null) {
                    this.checkRsp_ = builderForValue.build();
                    onChanged();
                } else {
                    this.checkRspBuilder_.setMessage(builderForValue.build());
                }

                this.bitField0_ |= 1;
                return this;
            }

            /**
             * Merges only into an existing non-default value; otherwise stores the argument.
             * Example: existing Ret 1 merged with Score 9 gives Ret 1 and Score 9.
             */
            public Builder mergeCheckRsp(CheckResult2 value) {
                if (this.checkRspBuilder_ == null) {
                    if ((this.bitField0_ & 1) != 0 && this.checkRsp_ != null && this.checkRsp_ != CheckResult2.getDefaultInstance()) {
                        this.checkRsp_ = CheckResult2.newBuilder(this.checkRsp_).mergeFrom(value).buildPartial();
                    } else {
                        this.checkRsp_ = value;
                    }

                    onChanged();
                } else {
                    this.checkRspBuilder_.mergeFrom(value);
                }

                this.bitField0_ |= 1;
                return this;
            }

            /**
             * Clears the value or field builder and bit 1, so hasCheckRsp turns false.
             */
            public Builder clearCheckRsp() {
                if (this.checkRspBuilder_ == null) {
                    this.checkRsp_ = null;
                    onChanged();
                } else {
                    this.checkRspBuilder_.clear();
                }

                this.bitField0_ &= -2;
                return this;
            }

            /**
             * Marks field 1 present before handing out the nested builder, so even an untouched
             * nested builder yields a present, empty result.
             */
            public CheckResult2.Builder getCheckRspBuilder() {
                this.bitField0_ |= 1;
                onChanged();
                return (CheckResult2.Builder) getCheckRspFieldBuilder().getBuilder();
            }

            /**
             * Returns the field builder's live view when one exists, so pending edits are visible
             * without building.
             */
            @Override
            public CheckResultOrBuilder getCheckRspOrBuilder() {
                if (this.checkRspBuilder_ != null) {
                    return (CheckResultOrBuilder) this.checkRspBuilder_.getMessageOrBuilder();
                }
                return this.checkRsp_ == null ? CheckResult2.getDefaultInstance() : this.checkRsp_;
            }

            /**
             * Seeds the field builder with the current value and this builder as parent, then
             * nulls the plain field; from here on the field builder is the only holder of the
             * value.
             */
            private SingleFieldBuilderV3<CheckResult2, CheckResult2.Builder, CheckResultOrBuilder> getCheckRspFieldBuilder() {
                if (this.checkRspBuilder_ == null) {
                    this.checkRspBuilder_ = new SingleFieldBuilderV3<>(getCheckRsp(), getParentForChildren(), isClean());
                    this.checkRsp_ = null;
                }
                return this.checkRspBuilder_;
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            // Constructor with an unused marker argument
            public Builder(CheckResponseBuilderMarker marker) {
                this();
            }
            // Constructor with an unused marker argument
            public Builder(GeneratedMessageV3.BuilderParent parent, CheckResponseBuilderMarker marker) {
                this(parent);
            }
        }

        // Constructor with an unused marker argument
        public CheckResponse(GeneratedMessageV3.Builder<?> builder, ImageLoader marker) {
            this(builder);
        }

        /**
         * Used by buildPartial on a fresh message; it does not reset the memoized size or hash.
         */
        public static void setCheckRsp2(CheckResponse checkResponse, CheckResult2 value) {
            checkResponse.checkRsp_ = value;
        }
        public static void setBitField0(CheckResponse checkResponse, int bitField0) {
            checkResponse.bitField0_ = bitField0;
        }
    }
    /**
     * Read-only view shared by CheckResponse and its Builder.
     */
    public interface CheckResponseOrBuilder extends MessageOrBuilder {
        boolean hasCheckRsp();
        CheckResult2 getCheckRsp();
        CheckResultOrBuilder getCheckRspOrBuilder();
    }
    /**
     * Five optional fields, Ret, Seq, Score, Result and Vad, with field numbers 1 to 5 and
     * presence bits 1, 2, 4, 8 and 16 in that order. The constant declarations run in reverse, but
     * the numbers, not the declaration order, decide the wire layout.
     */
    public static final class CheckResult2 extends GeneratedMessageV3 implements CheckResultOrBuilder {
        public static final int VAD_FIELD_NUMBER = 5;
        public static final int RESULT_FIELD_NUMBER = 4;
        public static final int SCORE_FIELD_NUMBER = 3;
        public static final int SEQ_FIELD_NUMBER = 2;
        public static final int RET_FIELD_NUMBER = 1;
        private int bitField0_;
        private int ret_;
        private int seq_;
        /**
         * Holds a String or a ByteString, converted lazily by getResult and getResultBytes.
         */
        private volatile Object result_;
        private int score_;
        private int vad_;
        /**
         * Public entry for PARSER; the marker argument is ignored.
         */
        public CheckResult2(CodedInputStream iStream, ExtensionRegistryLite extRegistry, CheckResultMarker marker) throws InvalidProtocolBufferException {
            this(iStream, extRegistry);
        }
        /**
         * Tags follow (field << 3) | wire type: 8, 16, 24 and 40 are varint fields 1, 2, 3 and 5,
         * and 34 is length-delimited field 4. Tag 0 ends the loop, and unrecognised tags go to the
         * unknown set until parseUnknownField returns false.
         */
        private CheckResult2(CodedInputStream iStream, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
            this();
            extRegistry.getClass();
            UnknownFieldSet.Builder uFSBuilder = UnknownFieldSet.newBuilder();
            boolean eof = false;
            try {
                while (!eof) {
                    int nextTag = iStream.readTag();
                    if (nextTag == 0) {
                        eof = true;
                        continue;
                    }
                    if (nextTag == 8) {
                        this.bitField0_ |= 1;
                        // readInt32 reads a varint and keeps its low 32 bits, so negative values
                        // survive the round trip.
                        this.ret_ = iStream.readInt32();
                        continue;
                    }
                    if (nextTag == 16) {
                        this.bitField0_ |= 2;
                        this.seq_ = iStream.readInt32();
                        continue;
                    }
                    if (nextTag == 24) {
                        this.bitField0_ |= 4;
                        this.score_ = iStream.readInt32();
                        continue;
                    }
                    if (nextTag == 34) {
                        // Result bytes are stored without UTF-8 checking; getResult decodes them
                        // later.
                        ByteString bs = iStream.readBytes();
                        this.bitField0_ |= 8;
                        this.result_ = bs;
                        continue;
                    }
                    if (nextTag == 40) {
                        this.bitField0_ |= 16;
                        this.vad_ = iStream.readInt32();
                        continue;
                    }
                    if (parseUnknownField(iStream, uFSBuilder, extRegistry, nextTag))
                        continue;
                    eof = true;
                }
            }
            catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            }
            catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            }
            finally {
                // Runs on every exit, so the unfinished message attached to a parse error still
                // has its unknown fields.
                this.unknownFields = uFSBuilder.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * Writes only fields whose bit is set, in field-number order, then the unknown fields; a
         * present value of 0 is still written.
         */
        @Override
        public void writeTo(CodedOutputStream outputStream) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                outputStream.writeInt32(1, this.ret_);
            }
            if ((this.bitField0_ & 2) != 0) {
                outputStream.writeInt32(2, this.seq_);
            }
            if ((this.bitField0_ & 4) != 0) {
                outputStream.writeInt32(3, this.score_);
            }
            if ((this.bitField0_ & 8) != 0) {
                GeneratedMessageV3.writeString(outputStream, 4, this.result_);
            }
            if ((this.bitField0_ & 16) != 0) {
                outputStream.writeInt32(5, this.vad_);
            }
            this.unknownFields.writeTo(outputStream);
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ServiceProto.getCheckResultDescriptor();
        }
        private static final long serialVersionUID = 0;
        /**
         * Shared empty instance: no bits set, ints 0 and result_ an empty String.
         */
        private static final CheckResult2 DEFAULT_INSTANCE = new CheckResult2();
        @Deprecated
        public static final Parser<CheckResult2> PARSER = new AbstractParser<CheckResult2>() {
            @Override
            public CheckResult2 parsePartialFrom(CodedInputStream cStream, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
                return new CheckResult2(cStream, extRegistry, (CheckResultMarker)null);
            }
        };

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ServiceProto.getCheckResultFieldAccessorTable().ensureFieldAccessorsInitialized(CheckResult2.class, Builder.class);
        }

        /**
         * Used by the builder path; result_ is not set here, which is why buildPartial always
         * assigns it.
         */
        private CheckResult2(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }
        private CheckResult2() {
            // Gives the parsed and default paths a non-null Result, so getResult never fails on a
            // cast.
            this.result_ = "";
        }
        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            // The builder's marker type is AppInfoHolder, passed as null and ignored.
            return new Builder(builderParent, (AppInfoHolder)null);
        }

        @Override
        public Builder newBuilderForType() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        @Override
        public Builder toBuilder() {
            // The default instance yields a fresh builder; others are copied field by field
            // through mergeFrom.
            return this == DEFAULT_INSTANCE ? new Builder((AppInfoHolder)null) : (new Builder((AppInfoHolder)null)).mergeFrom(this);
        }
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(CheckResult2 result) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(result);
        }

        public static CheckResult2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public CheckResult2 getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<CheckResult2> parser() {
            return PARSER;
        }

        @Override
        public Parser<CheckResult2> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasRet() {
            return (this.bitField0_ & 1) != 0;
        }

        /**
         * Returns 0 when Ret is absent, so hasRet is the only way to tell an absent Ret from a
         * present 0.
         */
        @Override
        public int getRet() {
            return this.ret_;
        }

        @Override
        public boolean hasSeq() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override
        public int getSeq() {
            return this.seq_;
        }

        @Override
        public boolean hasScore() {
            return (this.bitField0_ & 4) != 0;
        }

        @Override
        public int getScore() {
            return this.score_;
        }

        @Override
        public boolean hasResult() {
            return (this.bitField0_ & 8) != 0;
        }

        /**
         * A String is returned directly; bytes are decoded, and the String is cached only when the
         * bytes are valid UTF-8, so invalid input is kept in byte form.
         */
        @Override
        public String getResult() {
            Object ref = this.result_;
            if (ref instanceof String) {
                return (String)ref;
            }
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.result_ = s;
            }
            return s;
        }

        /**
         * Encodes a stored String once and caches the bytes in place of it.
         */
        @Override
        public ByteString getResultBytes() {
            Object ref = this.result_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.result_ = b;
                return b;
            }
            return (ByteString)ref;
        }

        @Override
        public boolean hasVad() {
            return (this.bitField0_ & 16) != 0;
        }

        @Override
        public int getVad() {
            return this.vad_;
        }

        /**
         * Tri-state cache, only ever -1 or 1 here.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * No required fields, so the result is always true.
         */
        @Override // com.google.protobuf.MessageLiteOrBuilder
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * For each field in number order, presence must match and present values must be equal;
         * Result is compared as decoded text. Unknown fields are compared last.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof CheckResult2)) {
                return super.equals(obj);
            }
            CheckResult2 other = (CheckResult2)obj;
            if (hasRet() != other.hasRet()) {
                return false;
            }
            if (hasRet() && getRet() != other.getRet()) {
                return false;
            }
            if (hasSeq() != other.hasSeq()) {
                return false;
            }
            if (hasSeq() && getSeq() != other.getSeq()) {
                return false;
            }
            if (hasScore() != other.hasScore()) {
                return false;
            }
            if (hasScore() && getScore() != other.getScore()) {
                return false;
            }
            if (hasResult() != other.hasResult()) {
                return false;
            }
            if (hasResult() && !getResult().equals(other.getResult())) {
                return false;
            }
            if (hasVad() != other.hasVad()) {
                return false;
            }
            if (hasVad() && getVad() != other.getVad()) {
                return false;
            }
            return unknownFields.equals(other.unknownFields);
        }

        /**
         * Memoized with 0 meaning not computed. Each present field adds ((h * 37) + number) * 53
         * plus its value; int fields add the value itself, so Ret 0 present still changes the hash
         * because its field number is mixed in.
         */
        @Override
        public int hashCode() {
            int hash = this.memoizedHashCode;
            if (hash != 0) {
                return hash;
            }

            int hash2 = 779 + getDescriptor().hashCode();
            if (hasRet()) {
                hash2 = (((hash2 * 37) + 1) * 53) + getRet();
            }
            if (hasSeq()) {
                hash2 = (((hash2 * 37) + 2) * 53) + getSeq();
            }
            if (hasScore()) {
                hash2 = (((hash2 * 37) + 3) * 53) + getScore();
            }
            if (hasResult()) {
                hash2 = (((hash2 * 37) + 4) * 53) + getResult().hashCode();
            }
            if (hasVad()) {
                hash2 = (((hash2 * 37) + 5) * 53) + getVad();
            }

            int hash3 = (hash2 * 29) + unknownFields.hashCode();
            this.memoizedHashCode = hash3;
            return hash3;
        }

        /**
         * Example: Ret -1 costs 11 bytes, 1 tag byte plus 10, because a negative int32 is written
         * as a ten-byte varint; Seq 5 costs 2. The total is memoized.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1)
                return size;
            int computedSize = 0;
            if ((this.bitField0_ & 1) != 0) {
                computedSize += CodedOutputStream.computeInt32Size(1, this.ret_);
            }
            if ((this.bitField0_ & 2) != 0) {
                computedSize += CodedOutputStream.computeInt32Size(2, this.seq_);
            }
            if ((this.bitField0_ & 4) != 0) {
                computedSize += CodedOutputStream.computeInt32Size(3, this.score_);
            }
            if ((this.bitField0_ & 8) != 0) {
                computedSize += GeneratedMessageV3.computeStringSize(4, this.result_);
            }
            if ((this.bitField0_ & 16) != 0) {
                computedSize += CodedOutputStream.computeInt32Size(5, this.vad_);
            }
            size = computedSize + unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * Byte-based parsing reports malformed input as InvalidProtocolBufferException; the stream
         * overloads below rethrow plain IOException.
         */
        public static CheckResult2 parseFrom(ByteBuffer bb) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bb);
        }
        public static CheckResult2 parseFrom(ByteBuffer bb, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bb, extRegistry);
        }
        public static CheckResult2 parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static CheckResult2 parseFrom(ByteString data, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extRegistry);
        }
        public static CheckResult2 parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes);
        }
        public static CheckResult2 parseFrom(byte[] bytes, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes, extRegistry);
        }
        public static CheckResult2 parseFrom(InputStream in) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, in);
        }
        public static CheckResult2 parseFrom(InputStream in, ExtensionRegistryLite extRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, in, extRegistry);
        }
        public static CheckResult2 parseDelimitedFrom(InputStream in) throws IOException {
            return (CheckResult2)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, in);
        }
        public static CheckResult2 parseDelimitedFrom(InputStream in, ExtensionRegistryLite extRegistry) throws IOException {
            return (CheckResult2)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, in, extRegistry);
        }
        public static CheckResult2 parseFrom(CodedInputStream in) throws IOException {
            return (CheckResult2)GeneratedMessageV3.parseWithIOException(PARSER, in);
        }
        public static CheckResult2 parseFrom(CodedInputStream in, ExtensionRegistryLite extRegistry) throws IOException {
            return (CheckResult2)GeneratedMessageV3.parseWithIOException(PARSER, in, extRegistry);
        }
        /**
         * Mutable counterpart with the same five fields and bit layout; result_ starts as an empty
         * String and the ints start at 0.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements CheckResultOrBuilder {
            private int bitField0_;
            private int ret_;
            private int seq_;
            private Object result_ = "";
            private int score_;
            private int vad_;

            public static final Descriptors.Descriptor getDescriptor() {
                return ServiceProto.getCheckResultDescriptor();
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ServiceProto.getCheckResultFieldAccessorTable().ensureFieldAccessorsInitialized(CheckResult2.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }
            private Builder(GeneratedMessageV3.BuilderParent builderParent) {
                super(builderParent);
                maybeForceBuilderInitialization();
            }
            /**
             * CheckResult2 has no nested message fields, so the flag test is followed by an empty
             * statement and does nothing.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders);
            }

            /**
             * Resets all five values; -32 is ~31, so this one mask clears bits 1, 2, 4, 8 and 16
             * together.
             */
            @Override
            public Builder clear() {
                super.clear();
                this.ret_ = 0;
                this.seq_ = 0;
                this.score_ = 0;
                this.result_ = "";
                this.vad_ = 0;
                this.bitField0_ &= -32;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ServiceProto.getCheckResultDescriptor();
            }

            @Override
            public CheckResult2 getDefaultInstanceForType() {
                return CheckResult2.getDefaultInstance();
            }

            @Override
            public CheckResult2 build() {
                // isInitialized is true for every CheckResult2, so build returns the buildPartial
                // result.
                CheckResult2 result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            /**
             * Int fields are copied only when their bit is set, otherwise they stay 0 in the new
             * message. Result is copied unconditionally, because the constructor used here leaves
             * result_ unset and skipping the copy would leave it null.
             */
            @Override
            public CheckResult2 buildPartial() {
                CheckResult2 result = new CheckResult2((GeneratedMessageV3.Builder<?>) this, (CheckResultMarker)null);
                int toBitField0_ = 0;
                if ((this.bitField0_ & 1) != 0) {
                    CheckResult2.setRet2( result, this.ret_ );
                    toBitField0_ = 0 | 1;
                }
                if ((this.bitField0_ & 2) != 0) {
                    CheckResult2.setSeq3(result, this.seq_);
                    toBitField0_ |= 2;
                }
                if ((this.bitField0_ & 4) != 0) {
                    CheckResult2.setScore2( result, this.score_ );
                    toBitField0_ |= 4;
                }
                if ((this.bitField0_ & 8) != 0) {
                    toBitField0_ |= 8;
                }
                CheckResult2.setResult2( result, this.result_ );
                if ((this.bitField0_ & 16) != 0) {
                    CheckResult2.setVad2( result, this.vad_ );
                    toBitField0_ |= 16;
                }
                // The new message gets exactly the builder's five presence bits.
                CheckResult2.setBitField0( result, toBitField0_ );
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            /**
             * Like the overrides beside it, this only narrows the return type; the superclass does
             * the reflective work.
             */
            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }
            /**
             * A CheckResult2 takes the typed merge; any other message goes to the superclass
             * merge, which rejects a different descriptor.
             */
            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof CheckResult2) {
                    return mergeFrom((CheckResult2)other);
                }
                super.mergeFrom(other);
                return this;
            }
            /**
             * The default instance is skipped by identity. Each present field of the other message
             * overwrites this builder's value; Result is copied in its raw stored form, and
             * unknown fields are added.
             */
            public Builder mergeFrom(CheckResult2 other) {
                if (other == CheckResult2.getDefaultInstance())
                    return this;
                if (other.hasRet()) {
                    setRet(other.getRet());
                }
                if (other.hasSeq()) {
                    setSeq(other.getSeq());
                }
                if (other.hasScore()) {
                    setScore(other.getScore());
                }
                if (other.hasResult()) {
                    this.bitField0_ |= 8;
                    this.result_ = CheckResult2.getRawResult(other);
                    onChanged();
                }
                if (other.hasVad()) {
                    setVad(other.getVad());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * finally merges the parsed or unfinished message before the builder is returned or
             * the parse error propagates.
             */
            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                CheckResult2 parsedMessage = null;
                try {
                    parsedMessage = CheckResult2.PARSER.parsePartialFrom(input, extensionRegistry);
                }
                catch (InvalidProtocolBufferException e) {
                    parsedMessage = (CheckResult2)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                }
                finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
            @Override
            public boolean hasRet() {
                return (this.bitField0_ & 1) != 0;
            }
            @Override
            public int getRet() {
                return this.ret_;
            }
            /**
             * Any int is accepted; setting 0 still marks Ret present, so it is written (tag 8 then
             * 0, 2 bytes) and hasRet turns true.
             */
            public Builder setRet(int value) {
                this.bitField0_ |= 1;
                this.ret_ = value;
                onChanged();
                return this;
            }
            /**
             * Clears bit 1 (-2 is ~1) and zeroes the value.
             */
            public Builder clearRet() {
                this.bitField0_ &= -2;
                this.ret_ = 0;
                onChanged();
                return this;
            }
            @Override
            public boolean hasSeq() {
                return (this.bitField0_ & 2) != 0;
            }
            @Override
            public int getSeq() {
                return this.seq_;
            }
            /**
             * Marks Seq present (bit 2) even for 0.
             */
            public Builder setSeq(int value) {
                this.bitField0_ |= 2;
                this.seq_ = value;
                onChanged();
                return this;
            }
            /**
             * Clears bit 2 (-3 is ~2) and zeroes the value.
             */
            public Builder clearSeq() {
                this.bitField0_ &= -3;
                this.seq_ = 0;
                onChanged();
                return this;
            }
            @Override
            public boolean hasScore() {
                return (this.bitField0_ & 4) != 0;
            }
            @Override
            public int getScore() {
                return this.score_;
            }
            /**
             * Marks Score present (bit 4) even for 0.
             */
            public Builder setScore(int value) {
                this.bitField0_ |= 4;
                this.score_ = value;
                onChanged();
                return this;
            }
            /**
             * Clears bit 4 (-5 is ~4) and zeroes the value.
             */
            public Builder clearScore() {
                this.bitField0_ &= -5;
                this.score_ = 0;
                onChanged();
                return this;
            }
            @Override
            public boolean hasResult() {
                return (this.bitField0_ & 8) != 0;
            }
            /**
             * Same decode-and-cache rule as the message: the String is cached only when the bytes
             * are valid UTF-8.
             */
            @Override
            public String getResult() {
                Object ref = this.result_;
                if (ref instanceof String) {
                    return (String)ref;
                }
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.result_ = s;
                }
                return s;
            }
            /**
             * Encodes a stored String once and caches the bytes.
             */
            @Override
            public ByteString getResultBytes() {
                Object ref = this.result_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.result_ = (Object)b;
                    return b;
                }
                return (ByteString)ref;
            }
            /**
             * Rejects null; an empty String is accepted and still marks Result present with bit 8.
             */
            public Builder setResult(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 8;
                this.result_ = value;
                onChanged();
                return this;
            }
            /**
             * Clears bit 8 (-9 is ~8) and restores the default instance's Result.
             */
            public Builder clearResult() {
                this.bitField0_ &= -9;
                this.result_ = CheckResult2.getDefaultInstance().getResult();
                onChanged();
                return this;
            }
            /**
             * Stores bytes without UTF-8 checking; decoding happens in getResult.
             */
            public Builder setResultBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 8;
                this.result_ = value;
                onChanged();
                return this;
            }
            @Override
            public boolean hasVad() {
                return (this.bitField0_ & 16) != 0;
            }
            @Override
            public int getVad() {
                return this.vad_;
            }
            /**
             * Marks Vad present (bit 16) even for 0.
             */
            public Builder setVad(int value) {
                this.bitField0_ |= 16;
                this.vad_ = value;
                onChanged();
                return this;
            }
            /**
             * Clears bit 16 (-17 is ~16) and zeroes the value.
             */
            public Builder clearVad() {
                this.bitField0_ &= -17;
                this.vad_ = 0;
                onChanged();
                return this;
            }
            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            // Constructor with an unused marker argument
            public Builder(AppInfoHolder marker) {
                this();
            }
            // Constructor with an unused marker argument
            public Builder(GeneratedMessageV3.BuilderParent builderParent, AppInfoHolder marker) {
                this(builderParent);
            }
        }

        // Constructor with an unused marker argument
        public CheckResult2(GeneratedMessageV3.Builder<?> builder, CheckResultMarker marker) {
            // Delegates to the builder-copying constructor; field values arrive afterwards through
            // the static setters.
            this(builder);
        }

        // Field accessors used by the builder
        public static void setRet2(CheckResult2 appInfo,
                                    int value) {
            // Writes the private field of a fresh message during buildPartial; the memoized size
            // and hash are not reset, so these setters only fit that stage.
            appInfo.ret_ = value;
        }

        public static void setSeq3(CheckResult2 appInfo,
                                    int value) {
            appInfo.seq_ = value;
        }
        public static void setScore2(CheckResult2 appInfo,
                                      int value) {
            appInfo.score_ = value;
        }
        public static void setResult2(CheckResult2 appInfo,
                                       Object value) {
            appInfo.result_ = value;
        }
        public static void setVad2(CheckResult2 appInfo,
                                       int value) {
            appInfo.vad_ = value;
        }
        public static void setBitField0(CheckResult2 appInfo,
                                         int value) {
            appInfo.bitField0_ = value;
        }

        /**
         * Exposes Result in its stored form, String or ByteString, so Builder.mergeFrom can copy
         * it without forcing a conversion.
         */
        public static Object getRawResult(CheckResult2 appInfo) {
            return appInfo.result_;
        }
    }
    /**
     * Read-only view shared by CheckResult2 and its Builder, also returned by
     * CheckResponse.getCheckRspOrBuilder.
     */
    public interface CheckResultOrBuilder extends MessageOrBuilder {
        boolean hasRet();
        int getRet();
        boolean hasSeq();
        int getSeq();
        boolean hasScore();
        int getScore();
        boolean hasResult();
        String getResult();
        ByteString getResultBytes();
        boolean hasVad();
        int getVad();
    }
    /**
     * Five optional fields: Content (1, string), Seq (2, int32), TargetObj (3, string), EngineType
     * (4, int32) and DataState (5, string). Their presence bits are 1, 2, 4, 8 and 16 in
     * field-number order, although the field declarations below are not in that order.
     */
    public static final class CheckRequest extends GeneratedMessageV3 implements CheckRequestOrBuilder {
        public static final int ENGINE_TYPE_FIELD_NUMBER = 4;
        public static final int CONTENT_FIELD_NUMBER = 1;
        public static final int SEQ_FIELD_NUMBER = 2;
        public static final int TARGET_OBJ_FIELD_NUMBER = 3;
        public static final int DATA_STATE_FIELD_NUMBER = 5;
        private static final long serialVersionUID = 0L;
        /**
         * Bit 1 Content, 2 Seq, 4 TargetObj, 8 EngineType, 16 DataState.
         */
        private int bitField0_;
        //4
        private int engineType_;
        //1
        private volatile Object content_;
        //2
        private int seq_;
        //3
        private volatile Object targetObj_;
        //5
        private volatile Object dataState_;
        /**
         * Public entry for PARSER; the marker argument is ignored.
         */
        public CheckRequest(CodedInputStream iStream, ExtensionRegistryLite extRegistry, CheckRequestMarker marker) throws InvalidProtocolBufferException {
            this(iStream, extRegistry);
        }

        /**
         * Tags 10, 26 and 42 carry string fields 1, 3 and 5; tags 16 and 32 carry varint fields 2
         * and 4. The default branch is placed first, but Java only takes it when no case matches,
         * so its position changes nothing.
         */
        private CheckRequest(CodedInputStream iStream, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
            this();
            extRegistry.getClass();
            UnknownFieldSet.Builder uFSBuilder = UnknownFieldSet.newBuilder();
            boolean eof = false;
            try {
                while (!eof) {
                    int nextTag = iStream.readTag();
                    switch (nextTag) {
                        default:
                            if (parseUnknownField(iStream, uFSBuilder, extRegistry, nextTag))
                                continue;
                            eof = true;
                            continue;
                        case 0:
                            eof = true;
                            continue;
                        case 10:
                            // Content bytes are stored without UTF-8 checking; getContent decodes
                            // them on demand.
                            ByteString bs = iStream.readBytes();
                            this.bitField0_ = 1 | this.bitField0_;
                            this.content_ = bs;
                            continue;
                        case 16:
                            this.bitField0_ |= 2;
                            // readInt32 keeps the low 32 bits of the varint, so negative Seq
                            // values round-trip.
                            this.seq_ = iStream.readInt32();
                            continue;
                        case 26:
                            ByteString bs0 = iStream.readBytes();
                            this.bitField0_ |= 4;
                            this.targetObj_ = bs0;
                            continue;
                        case 32:
                            this.bitField0_ |= 8;
                            this.engineType_ = iStream.readInt32();
                            continue;
                        case 42:
                            ByteString bs1 = iStream.readBytes();
                            this.bitField0_ |= 16;
                            this.dataState_ = bs1;
                            continue;

                    }
                }
            }
            catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            }
            catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            }
            finally {
                // Runs on every exit, so the unfinished message attached to an error still carries
                // its unknown fields.
                this.unknownFields = uFSBuilder.build();
                makeExtensionsImmutable();
            }
        }

        /**
         * Writes present fields in field-number order, string fields in whichever form they are
         * stored, then the unknown fields.
         */
        @Override
        public void writeTo(CodedOutputStream outputStream) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                GeneratedMessageV3.writeString(outputStream, 1, this.content_);
            }
            if ((this.bitField0_ & 2) != 0) {
                outputStream.writeInt32(2, this.seq_);
            }
            if ((this.bitField0_ & 4) != 0) {
                GeneratedMessageV3.writeString(outputStream, 3, this.targetObj_);
            }
            if ((this.bitField0_ & 8) != 0) {
                outputStream.writeInt32(4, this.engineType_);
            }
            if ((this.bitField0_ & 16) != 0) {
                GeneratedMessageV3.writeString(outputStream, 5, this.dataState_);
            }
            this.unknownFields.writeTo(outputStream);
        }
        public static final Descriptors.Descriptor getDescriptor() {
            return ServiceProto.getCheckRequestDescriptor();
        }
        /**
         * Shared empty instance: no bits set, string fields empty Strings and ints 0.
         */
        private static final CheckRequest DEFAULT_INSTANCE = new CheckRequest();
        @Deprecated
        public static final Parser<CheckRequest> PARSER = new AbstractParser<CheckRequest>() {
            @Override
            public CheckRequest parsePartialFrom(CodedInputStream cStream, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
                return new CheckRequest(cStream, extRegistry, (CheckRequestMarker)null);
            }
        };

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ServiceProto.getCheckRequestFieldAccessorTable().ensureFieldAccessorsInitialized(CheckRequest.class, Builder.class);
        }

        /**
         * Builder path: the string fields are not set here, which is why buildPartial assigns all
         * three unconditionally.
         */
        private CheckRequest(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }
        private CheckRequest() {
            // Gives parsed and default messages non-null strings so the lazy getters never fail on
            // a cast.
            this.content_ = "";
            this.targetObj_ = "";
            this.dataState_ = "";
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent, (CheckRequestBuilderMarker)null);
        }

        @Override
        public Builder newBuilderForType() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        @Override
        public Builder toBuilder() {
            // The default instance yields a fresh builder; others are copied through mergeFrom,
            // keeping raw string forms.
            return this == DEFAULT_INSTANCE ? new Builder((CheckRequestBuilderMarker)null) : (new Builder((CheckRequestBuilderMarker)null)).mergeFrom(this);
        }
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(CheckRequest request) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(request);
        }

        public static CheckRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public CheckRequest getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<CheckRequest> parser() {
            return PARSER;
        }

        @Override
        public Parser<CheckRequest> getParserForType() {
            return PARSER;
        }

        @Override
        public boolean hasContent() {
            return (bitField0_ & 1) != 0;
        }

        /**
         * A String is returned directly; bytes are decoded, and the String is cached only when
         * valid UTF-8, so invalid bytes stay available for exact re-serialization.
         */
        @Override
        public String getContent() {
            Object ref = this.content_;
            if (ref instanceof String) {
                return (String)ref;
            }
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.content_ = s;
            }
            return s;
        }

        /**
         * Encodes a stored String once and caches the ByteString in its place.
         */
        @Override
        public ByteString getContentBytes() {
            Object ref = this.content_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.content_ = (Object)b;
                return b;
            }
            return (ByteString)ref;
        }

        @Override
        public boolean hasSeq() {
            return (bitField0_ & 2) != 0;
        }

        @Override
        public int getSeq() {
            // Returns 0 when Seq is absent; hasSeq tells an absent Seq from a present 0.
            return this.seq_;
        }

        @Override
        public boolean hasTargetObj() {
            return (this.bitField0_ & 4) != 0;
        }

        /**
         * Same lazy decoding as getContent, applied to TargetObj.
         */
        @Override
        public String getTargetObj() {
            Object ref = this.targetObj_;
            if (ref instanceof String) {
                return (String)ref;
            }
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.targetObj_ = s;
            }
            return s;
        }

        /**
         * Encodes and caches TargetObj bytes on first byte access.
         */
        @Override
        public ByteString getTargetObjBytes() {
            Object ref = this.targetObj_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.targetObj_ = (Object)b;
                return b;
            }
            return (ByteString)ref;
        }

        @Override
        public boolean hasEngineType() {
            return (this.bitField0_ & 8) != 0;
        }

        @Override
        public int getEngineType() {
            // Returns 0 when absent; presence lives only in bit 8.
            return this.engineType_;
        }

        @Override
        public boolean hasDataState() {
            return (this.bitField0_ & 16) != 0;
        }
        /**
         * Same lazy decoding as getContent, applied to DataState.
         */
        @Override
        public String getDataState() {
            Object ref = this.dataState_;
            if (ref instanceof String) {
                return (String)ref;
            }
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.dataState_ = s;
            }
            return s;
        }
        /**
         * Encodes and caches DataState bytes on first byte access.
         */
        @Override
        public ByteString getDataStateBytes() {
            Object ref = this.dataState_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.dataState_ = (Object)b;
                return b;
            }
            return (ByteString)ref;
        }
        /**
         * Tri-state cache, only ever -1 or 1 within this class.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * No required fields, so this always records 1 and returns true.
         */
        @Override // com.google.protobuf.MessageLiteOrBuilder
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Field by field in number order: presence must match, then present values must match,
         * with strings compared as decoded text; unknown fields are compared last.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof CheckRequest))
                return super.equals(obj);
            CheckRequest other = (CheckRequest)obj;
            if (hasContent() != other.hasContent()) {
                return false;
            }

            if (hasContent() && !getContent().equals(other.getContent())) {
                return false;
            }
            if (hasSeq() != other.hasSeq()) {
                return false;
            }
            if (hasSeq() && getSeq() != other.getSeq()) {
                return false;
            }
            if (hasTargetObj() != other.hasTargetObj()) {
                return false;
            }
            if (hasTargetObj() && !getTargetObj().equals(other.getTargetObj())) {
                return false;
            }
            if (hasEngineType() != other.hasEngineType()) {
                return false;
            }
            if (hasEngineType() && getEngineType() != other.getEngineType()) {
                return false;
            }
            if (hasDataState() != other.hasDataState()) {
                return false;
            }
            if (hasDataState() && !getDataState().equals(other.getDataState())) {
                return false;
            }
            return unknownFields.equals(other.unknownFields);
        }

        /**
         * Memoized with 0 meaning not computed. Each present field mixes in its number and then
         * its value, ints directly and strings through the decoded String's hash.
         */
        @Override
        public int hashCode() {
            int hash = this.memoizedHashCode;
            if (hash != 0) {
                return hash;
            }

            int hash2 = 779 + getDescriptor().hashCode();

            if (hasContent()) {
                hash2 = (((hash2 * 37) + 1) * 53) + getContent().hashCode();
            }
            if (hasSeq()) {
                hash2 = (((hash2 * 37) + 2) * 53) + getSeq();
            }
            if (hasTargetObj()) {
                hash2 = (((hash2 * 37) + 3) * 53) + getTargetObj().hashCode();
            }
            if (hasEngineType()) {
                hash2 = (((hash2 * 37) + 4) * 53) + getEngineType();
            }
            if (hasDataState()) {
                hash2 = (((hash2 * 37) + 5) * 53) + getDataState().hashCode();
            }
            int hash3 = (hash2 * 29) + unknownFields.hashCode();
            this.memoizedHashCode = hash3;
            return hash3;
        }

        /**
         * Example: Content "hi" and Seq 7 give 1 + 1 + 2 for field 1 and 1 + 1 for field 2, so 6
         * before unknown fields. The first branch assigns rather than adds, which is equivalent
         * because the total is still 0 there.
         */
        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1)
                return size;
            int size2 = 0;
            if ((this.bitField0_ & 1) != 0) {
                size2 = GeneratedMessageV3.computeStringSize(1, this.content_) + 0;
            }

            if ((this.bitField0_ & 2) != 0) {
                size2 += CodedOutputStream.computeInt32Size(2, this.seq_);
            }
            if ((this.bitField0_ & 4) != 0) {
                size2 += GeneratedMessageV3.computeStringSize(3, this.targetObj_);
            }
            if ((this.bitField0_ & 8) != 0) {
                size2 += CodedOutputStream.computeInt32Size(4, this.engineType_);
            }
            if ((this.bitField0_ & 16) != 0) {
                size2 += GeneratedMessageV3.computeStringSize(5, this.dataState_);
            }
            size = size2 + unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return unknownFields;
        }

        /**
         * Byte-based parsing reports malformed input as InvalidProtocolBufferException; the stream
         * overloads below rethrow plain IOException.
         */
        public static CheckRequest parseFrom(ByteBuffer bb) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bb);
        }
        public static CheckRequest parseFrom(ByteBuffer bb, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bb, extRegistry);
        }
        public static CheckRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static CheckRequest parseFrom(ByteString data, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extRegistry);
        }
        public static CheckRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes);
        }
        public static CheckRequest parseFrom(byte[] bytes, ExtensionRegistryLite extRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes, extRegistry);
        }
        public static CheckRequest parseFrom(InputStream in) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, in);
        }
        public static CheckRequest parseFrom(InputStream in, ExtensionRegistryLite extRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, in, extRegistry);
        }
        public static CheckRequest parseDelimitedFrom(InputStream in) throws IOException {
            return (CheckRequest)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, in);
        }
        public static CheckRequest parseDelimitedFrom(InputStream in, ExtensionRegistryLite extRegistry) throws IOException {
            return (CheckRequest)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, in, extRegistry);
        }
        public static CheckRequest parseFrom(CodedInputStream in) throws IOException {
            return (CheckRequest)GeneratedMessageV3.parseWithIOException(PARSER, in);
        }
        public static CheckRequest parseFrom(CodedInputStream in, ExtensionRegistryLite extRegistry) throws IOException {
            return (CheckRequest)GeneratedMessageV3.parseWithIOException(PARSER, in, extRegistry);
        }

        /**
         * Mutable counterpart with the same bit layout; string fields start as empty Strings and
         * ints as 0.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements CheckRequestOrBuilder {

            private int bitField0_;
            private int seq_;
            private Object targetObj_ = "";
            private Object content_ = "";
            private int engineType_;
            private Object dataState_ = "";
            public static final Descriptors.Descriptor getDescriptor() {
                return ServiceProto.getCheckRequestDescriptor();
            }
            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ServiceProto.getCheckRequestFieldAccessorTable().ensureFieldAccessorsInitialized(CheckRequest.class, Builder.class);
            }
            private Builder() {
                maybeForceBuilderInitialization();
            }
            private Builder(GeneratedMessageV3.BuilderParent builderParent) {
                super(builderParent);
                maybeForceBuilderInitialization();
            }
            /**
             * CheckRequest has no nested message fields, so the flag test is followed by an empty
             * statement and does nothing.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders);
            }
            /**
             * Resets all five values; -32 is ~31, so one mask clears all five presence bits.
             */
            @Override
            public Builder clear() {
                super.clear();
                this.content_ = "";
                this.seq_ = 0;
                this.targetObj_ = "";
                this.engineType_ = 0;
                this.dataState_ = "";
                this.bitField0_ &= -32;
                return this;
            }
            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ServiceProto.getCheckRequestDescriptor();
            }

            @Override
            public CheckRequest getDefaultInstanceForType() {
                return CheckRequest.getDefaultInstance();
            }
            @Override
            public CheckRequest build() {
                // isInitialized is true for every CheckRequest, so build returns the buildPartial
                // result.
                CheckRequest result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            /**
             * Int fields are copied only when their bit is set; the three string fields are copied
             * unconditionally, because the constructor used here leaves them unset. The new
             * message's bits equal the builder's five bits.
             */
            @Override
            public CheckRequest buildPartial() {
                CheckRequest result = new CheckRequest((GeneratedMessageV3.Builder<?>) this, (CheckRequestMarker)null);
                int toBitField0_ = 0;
                if ((this.bitField0_ & 1) != 0) {
                    toBitField0_ |= 1;
                }
                CheckRequest.setContent2(result, this.content_);
                if ((this.bitField0_ & 2) != 0) {
                    CheckRequest.setSeq2(result, this.seq_);
                    toBitField0_ |= 2;
                }
                if ((this.bitField0_ & 4) != 0) {
                    toBitField0_ |= 4;
                }
                CheckRequest.setTargetObj2(result, this.targetObj_);
                if ((this.bitField0_ & 8) != 0) {
                    CheckRequest.setEngineType2( result, this.engineType_ );
                    toBitField0_ |= 8;
                }
                if ((this.bitField0_ & 16) != 0) {
                    toBitField0_ |= 16;
                }
                CheckRequest.setDataState2( result, this.dataState_ );
                CheckRequest.setBitField0( result, toBitField0_ );
                // Marks the builder clean so the next change notifies a parent again.
                onBuilt();
                return result;
            }
            @Override
            public Builder clone() {
                return super.clone();
            }
            /**
             * Like the overrides beside it, this only narrows the return type for chaining.
             */
            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }
            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }
            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }
            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }
            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }
            /**
             * A CheckRequest takes the typed merge; any other message goes to the superclass
             * merge, which rejects a different descriptor.
             */
            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof CheckRequest) {
                    return mergeFrom((CheckRequest)other);
                }
                super.mergeFrom(other);
                return this;
            }
            /**
             * Skips the default instance by identity. Each present field overwrites this builder's
             * value, string fields in their raw stored form so unvalidated bytes stay bytes, and
             * unknown fields are added.
             */
            public Builder mergeFrom(CheckRequest other) {
                if (other == CheckRequest.getDefaultInstance())
                    return this;
                if (other.hasContent()) {
                    this.bitField0_ |= 1;
                    this.content_ = CheckRequest.getRawContent(other);
                    onChanged();
                }
                if (other.hasSeq()) {
                    setSeq(other.getSeq());
                }
                if (other.hasTargetObj()) {
                    this.bitField0_ |= 4;
                    this.targetObj_ = CheckRequest.getRawTargetObj(other);
                    onChanged();
                }
                if (other.hasEngineType()) {
                    setEngineType(other.getEngineType());
                }
                if (other.hasDataState()) {
                    this.bitField0_ |= 16;
                    this.dataState_ = CheckRequest.getRawDataState(other);
                    onChanged();
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }
            @Override
            public final boolean isInitialized() {
                return true;
            }
            /**
             * finally merges the parsed or unfinished message before the builder is returned or
             * the parse error propagates.
             */
            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                CheckRequest parsedMessage = null;
                try {
                    parsedMessage = CheckRequest.PARSER.parsePartialFrom(input, extensionRegistry);
                }
                catch (InvalidProtocolBufferException e) {
                    parsedMessage = (CheckRequest)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                }
                finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
            @Override
            public boolean hasContent() {
                return (this.bitField0_ & 1) != 0;
            }
            /**
             * Same decode-and-cache rule as the message's getContent.
             */
            @Override
            public String getContent() {
                Object ref = this.content_;
                if (ref instanceof String) {
                    return (String)ref;
                }
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.content_ = s;
                }
                return s;
            }
            @Override
            public ByteString getContentBytes() {
                Object ref = this.content_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.content_ = (Object)b;
                    return b;
                }
                return (ByteString)ref;
            }
            /**
             * Rejects null; an empty String is accepted and marks Content present with bit 1.
             */
            public Builder setContent(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.content_ = value;
                onChanged();
                return this;
            }
            /**
             * Clears bit 1 (-2 is ~1) and restores the default instance's Content.
             */
            public Builder clearContent() {
                this.bitField0_ &= -2;
                this.content_ = CheckRequest.getDefaultInstance().getContent();
                onChanged();
                return this;
            }
            /**
             * Stores bytes without UTF-8 checking; invalid sequences appear only when getContent
             * decodes them.
             */
            public Builder setContentBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.content_ = value;
                onChanged();
                return this;
            }
            @Override
            public boolean hasSeq() {
                return (this.bitField0_ & 2) != 0;
            }
            @Override
            public int getSeq() {
                return this.seq_;
            }
            /**
             * Marks Seq present with bit 2 even when the value is 0, so it is still written.
             */
            public Builder setSeq(int value) {
                this.bitField0_ |= 2;
                this.seq_ = value;
                onChanged();
                return this;
            }
            /**
             * Clears bit 2 (-3 is ~2) and zeroes the value.
             */
            public Builder clearSeq() {
                this.bitField0_ &= -3;
                this.seq_ = 0;
                onChanged();
                return this;
            }
            @Override
            public boolean hasTargetObj() {
                return (this.bitField0_ & 4) != 0;
            }
            @Override
            public String getTargetObj() {
                Object ref = this.targetObj_;
                if (ref instanceof String) {
                    return (String)ref;
                }
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.targetObj_ = s;
                }
                return s;
            }
            @Override
            public ByteString getTargetObjBytes() {
                Object ref = this.targetObj_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.targetObj_ = (Object)b;
                    return b;
                }
                return (ByteString)ref;
            }
            /**
             * Rejects null and marks TargetObj present with bit 4.
             */
            public Builder setTargetObj(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 4;
                this.targetObj_ = value;
                onChanged();
                return this;
            }
            /**
             * Clears bit 4 (-5 is ~4) and restores the default instance's TargetObj.
             */
            public Builder clearTargetObj() {
                this.bitField0_ &= -5;
                this.targetObj_ = CheckRequest.getDefaultInstance().getTargetObj();
                onChanged();
                return this;
            }
            /**
             * Stores TargetObj bytes without UTF-8 checking.
             */
            public Builder setTargetObjBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 4;
                this.targetObj_ = value;
                onChanged();
                return this;
            }
            @Override
            public boolean hasEngineType() {
                return (this.bitField0_ & 8) != 0;
            }
            @Override
            public int getEngineType() { return this.engineType_; }
            /**
             * Marks EngineType present with bit 8 for any value, including 0.
             */
            public Builder setEngineType(int value) {
                this.bitField0_ |= 8;
                this.engineType_ = value;
                onChanged();
                return this;
            }
            /**
             * Clears bit 8 (-9 is ~8) and zeroes the value.
             */
            public Builder clearEngineType() {
                this.bitField0_ &= -9;
                this.engineType_ = 0;
                onChanged();
                return this;
            }
            @Override
            public boolean hasDataState() { return (this.bitField0_ & 16) != 0; }
            /**
             * The branch order is inverted compared with the other getters, but the outcome is the
             * same: bytes are decoded and cached only when valid UTF-8.
             */
            @Override
            public String getDataState() {
                Object ref = this.dataState_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.dataState_ = s;
                    }
                    return s;
                }
                return (String)ref;
            }
            @Override
            public ByteString getDataStateBytes() {
                Object ref = this.dataState_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.dataState_ = (Object)b;
                    return b;
                }
                return (ByteString)ref;
            }
            /**
             * Rejects null and marks DataState present with bit 16.
             */
            public Builder setDataState(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 16;
                this.dataState_ = value;
                onChanged();
                return this;
            }
            /**
             * Clears bit 16 (-17 is ~16) and restores the default instance's DataState.
             */
            public Builder clearDataState() {
                this.bitField0_ &= -17;
                this.dataState_ = CheckRequest.getDefaultInstance().getDataState();
                onChanged();
                return this;
            }
            /**
             * Stores DataState bytes without UTF-8 checking.
             */
            public Builder setDataStateBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 16;
                this.dataState_ = value;
                onChanged();
                return this;
            }
            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            // Constructor with an unused marker argument
            public Builder(CheckRequestBuilderMarker marker) {
                this();
            }
            // Constructor with an unused marker argument
            public Builder(GeneratedMessageV3.BuilderParent parent, CheckRequestBuilderMarker marker) {
                this(parent);
            }
        }

        // Constructor with an unused marker argument
        public CheckRequest(GeneratedMessageV3.Builder<?> builder, CheckRequestMarker marker) {
            this(builder);
        }

        /**
         * The raw getters expose the stored String or ByteString so Builder.mergeFrom copies it
         * without conversion.
         */
        public static Object getRawContent(CheckRequest checkRequest) {
            return checkRequest.content_;
        }
        /**
         * Used by buildPartial on a fresh message; like the other static setters it leaves the
         * memoized size and hash untouched.
         */
        public static void setContent2(CheckRequest checkRequest, Object value) {
            checkRequest.content_ = value;
        }
        public static Object getRawDataState(CheckRequest checkRequest) {
            return checkRequest.dataState_;
        }
        public static void setDataState2(CheckRequest checkRequest, Object value) {
            checkRequest.dataState_ = value;
        }
        public static void setEngineType2(CheckRequest checkRequest, int value) {
            checkRequest.engineType_ = value;
        }


        public static Object getRawTargetObj(CheckRequest checkRequest) {
            return checkRequest.targetObj_;
        }
        public static void setSeq2(CheckRequest checkRequest, int value) {
            checkRequest.seq_ = value;
        }
        public static void setTargetObj2(CheckRequest checkRequest, Object value) {
            checkRequest.targetObj_ = value;
        }
        /**
         * Replaces all five presence bits at once; buildPartial calls it after every value is in
         * place.
         */
        public static void setBitField0(CheckRequest checkRequest, int bitField0) {
            checkRequest.bitField0_ = bitField0;
        }
    }

    /**
     * Read-only view shared by CheckRequest and its Builder, also returned by
     * ServiceRequest.getCheckReqOrBuilder.
     */
    public interface CheckRequestOrBuilder extends MessageOrBuilder {
        boolean hasSeq();
        int getSeq();
        boolean hasContent();
        String getContent();
        ByteString getContentBytes();
        boolean hasTargetObj();
        String getTargetObj();
        ByteString getTargetObjBytes();
        boolean hasEngineType();
        int getEngineType();
        boolean hasDataState();
        String getDataState();
        ByteString getDataStateBytes();
    }
}

/*
 * Defines two protocol buffer message types, ErrorInfo and ReportRequest, each with an immutable
 * message class, a mutable builder and a parser; ReportRequest carries an ErrorInfo as its field
 * 1. Bytes come in through each PARSER, which calls a private stream constructor that fills the
 * fields and a has-bit mask, and go out through writeTo in field-number order, with unknown fields
 * kept and written back. Builders collect values and presence bits, then buildPartial copies them
 * into a new message through package-level write helpers. Reflective access (descriptors and field
 * accessor tables) depends on the outer class's static block, which must finish before any
 * descriptor-based call.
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
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ReportProto {
	/**
	 * Not final because the descriptor-building callback in the static block assigns it through
	 * setFileDescriptor; the message descriptors below are then read from it.
	 */
	public static Descriptors.FileDescriptor fileDescriptor;
	/**
	 * The message type at index 0 of the file descriptor, set once in the static block and
	 * returned by ErrorInfo.getDescriptor and by its builder.
	 */
	public static final Descriptors.Descriptor errorInfoDescriptor;
	/**
	 * Binds the names Code and Decription to accessor methods so reflective calls such as getField
	 * and setField reach the typed getters and setters.
	 */
	public static final GeneratedMessageV3.FieldAccessorTable errorInfoFieldAccessorTable;
	public static final Descriptors.Descriptor reportRequestDescriptor;
	public static final GeneratedMessageV3.FieldAccessorTable reportRequestFieldAccessorTable;

	/**
	 * Read-only view implemented by both ReportRequest and its builder, so a caller can read
	 * either one without building first. Each hasX reports presence from a has bit, which is
	 * separate from the value; a present field can still hold 0 or an empty string.
	 */
	public interface ReportRequestOrBuilder extends MessageOrBuilder {

		boolean hasAppid();

		int getAppid();

		boolean hasChannel();

		String getChannel();

		ByteString getChannelBytes();

		boolean hasDeviceid();

		String getDeviceid();

		ByteString getDeviceidBytes();

		/**
		 * True only when field 1 was parsed, set or merged; getError still returns a usable
		 * default instance when this is false.
		 */
		boolean hasError();

		ErrorInfo getError();

		ErrorInfoOrBuilder getErrorOrBuilder();

		/**
		 * Field 6 is a 64-bit integer on the wire, unlike the other numeric fields, which are
		 * 32-bit.
		 */
		boolean hasUid();

		long getUid();

		boolean hasRoleid();

		String getRoleid();

		ByteString getRoleidBytes();

		boolean hasPlatform();

		int getPlatform();

		boolean hasSdkVersion();

		String getSdkVersion();

		ByteString getSdkVersionBytes();

		boolean hasSeq();

		int getSeq();
	}

	/**
	 * Read-only view implemented by ErrorInfo and ErrorInfoBuilder; the String and ByteString
	 * getters read the same stored value in two encodings.
	 */
	public interface ErrorInfoOrBuilder extends MessageOrBuilder {

		boolean hasCode();

		int getCode();

		boolean hasDecription();

		String getDecription();

		ByteString getDecriptionBytes();
	}

	/**
	 * Immutable message with field 1 code (int32) and field 2 decription (string); presence is
	 * tracked in bitField0_, with bit 0x1 for code and 0x2 for decription.
	 */
	public static final class ErrorInfo extends GeneratedMessageV3 implements ErrorInfoOrBuilder {
		private static final long serialVersionUID = 0L;
		public static final int CODE_FIELD_NUMBER = 1;
		private int code_;

		public static final int DECRIPTION_FIELD_NUMBER = 2;
		/**
		 * Holds either a String or the raw ByteString read from the wire, and the getters swap it
		 * to the other form on first use. It is volatile so that a thread reading a shared message
		 * sees the swapped reference only after the object it points to is complete.
		 */
		private volatile Object decription_;

		/**
		 * Cache for isInitialized: -1 means not computed yet, 1 means true and 0 means false.
		 */
		private byte memoizedIsInitialized = -1;

		/**
		 * Presence mask: bit 0x1 is set when code is present and 0x2 when decription is present;
		 * hasCode, hasDecription, writeTo, getSerializedSize, equals and hashCode all test these
		 * bits.
		 */
		private int bitField0_;

		/**
		 * Used only by buildPartial, which fills the fields afterwards through writeCode,
		 * writeDecription and writeBitField.
		 */
		private ErrorInfo(GeneratedMessageV3.Builder<?> builder) {
			super(builder);
		}

		/**
		 * Backs the default instance and the parsing constructor; it gives decription_ a String
		 * default so getters on an unparsed or default message do not read null.
		 */
		private ErrorInfo() {
			decription_ = "";
		}

		/**
		 * Shared immutable instance with every has bit clear; toBuilder and the builder's
		 * mergeFrom compare against it by identity.
		 */
		public static ErrorInfo getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return ReportProto.errorInfoDescriptor;
		}

		/**
		 * The parseFrom overloads all delegate to PARSER, which also checks isInitialized on the
		 * result; byte-array, ByteString and ByteBuffer forms report bad input as
		 * InvalidProtocolBufferException.
		 */
		public static ErrorInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static ErrorInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static ErrorInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static ErrorInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		/**
		 * Stream forms go through parseWithIOException, which rethrows an I/O failure from the
		 * stream as the original IOException rather than wrapped in a parse exception.
		 */
		public static ErrorInfo parseFrom(InputStream input) throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static ErrorInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		/**
		 * Reads a varint length prefix and then exactly that many bytes as one message, so several
		 * messages can follow each other in one stream; returns null when the stream is already at
		 * end before the prefix.
		 */
		public static ErrorInfo parseDelimitedFrom(InputStream input) throws IOException {
			return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
		}

		public static ErrorInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}

		public static ErrorInfo parseFrom(CodedInputStream input) throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static ErrorInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public static ErrorInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static ErrorInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static Parser<ErrorInfo> parser() {
			return PARSER;
		}

		/**
		 * toBuilder on the default instance yields a fresh, empty builder.
		 */
		public static ErrorInfoBuilder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		/**
		 * Copies into a new builder only the fields that are present in prototype, plus its
		 * unknown fields.
		 */
		public static ErrorInfoBuilder newBuilder(ErrorInfo prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		@Override
		public ErrorInfoBuilder toBuilder() {
			// The identity test skips a merge that would copy nothing from the empty default
			// instance.
			return this == DEFAULT_INSTANCE ? new ErrorInfoBuilder() : new ErrorInfoBuilder().mergeFrom(this);
		}

		@Override
		public ErrorInfoBuilder newBuilderForType() {
			return newBuilder();
		}

		@Override
		public ErrorInfoBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
			// Builder bound to a parent, so edits to it mark the enclosing builder as changed when
			// this message is used as a nested field.
			return new ErrorInfoBuilder(parent);
		}

		@Override
		public Parser<ErrorInfo> getParserForType() {
			return PARSER;
		}

		@Override
		public ErrorInfo getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

		@Override
		public final UnknownFieldSet getUnknownFields() {
			return unknownFields;
		}

		/**
		 * Parses one message from the stream. Each tag is (field number << 3) | wire type, and the
		 * loop ends on tag 0, which readTag returns at end of input or at the current length
		 * limit.
		 */
		private ErrorInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			this();
			// getClass throws NullPointerException on a null registry, before any byte is read.
			extensionRegistry.getClass();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					// Tag 8 is field 1 with wire type 0 (varint): 1 << 3 | 0 = 8. A repeated
					// occurrence overwrites, so the last value read wins.
					case 8: {
						bitField0_ |= 0x00000001;
						code_ = input.readInt32();
						break;
					}
					// Tag 18 is field 2 with wire type 2 (length-delimited): 2 << 3 | 2 = 18. The
					// bytes are stored raw and decoded to UTF-8 only when getDecription is first
					// called.
					case 18: {
						ByteString bs = input.readBytes();
						bitField0_ |= 0x00000002;
						decription_ = bs;
						break;
					}
					default: {
						// Other field numbers are kept in unknownFields for re-serialization;
						// false comes back for an end-group tag, which also ends this message.
						if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// Attaches the partly filled message so a builder's mergeFrom can keep the fields
				// read before the failure.
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				// Wraps a plain stream failure so callers of the parser see a single exception
				// type carrying the partial message.
				throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
			} finally {
				// Runs on success and on failure, so even the partial message attached to an
				// exception has a built unknown-field set.
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		@Override
		public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
			// The first call binds the accessors by reflection on the two classes; later calls
			// return the already initialized table.
			return ReportProto.errorInfoFieldAccessorTable.ensureFieldAccessorsInitialized(ErrorInfo.class,
					ErrorInfoBuilder.class);
		}

		@Override
		public boolean hasCode() {
			return ((bitField0_ & 0x00000001) != 0);
		}

		@Override
		public int getCode() {
			return code_;
		}

		@Override
		public boolean hasDecription() {
			return ((bitField0_ & 0x00000002) != 0);
		}

		@Override
		public String getDecription() {
			// The String form is returned directly; the ByteString form, present after parsing or
			// setDecriptionBytes, is decoded here.
			Object ref = decription_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				// Caches the String only when the bytes are valid UTF-8. Invalid bytes stay stored
				// as-is, so writeTo and getDecriptionBytes keep the exact original bytes while
				// this getter returns a decoded copy with replacement characters, decoding again
				// on each call.
				if (bs.isValidUtf8()) {
					decription_ = s;
				}
				return s;
			}
		}

		@Override
		public ByteString getDecriptionBytes() {
			// Reverse of getDecription: a String is encoded to UTF-8 once and the bytes replace
			// it, so a later getDecription decodes again.
			Object ref = decription_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				decription_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		@Override
		public final boolean isInitialized() {
			// Returns the cached answer when one was computed earlier.
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}

			// No field checks come before this point, so the result is true and is cached as 1.
			memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public void writeTo(CodedOutputStream output)
				throws IOException {
			// Only present fields are written, in field-number order; writeString accepts
			// decription_ in either String or ByteString form.
			if (((bitField0_ & 0x00000001) != 0)) {
				output.writeInt32(1, code_);
			}
			if (((bitField0_ & 0x00000002) != 0)) {
				GeneratedMessageV3.writeString(output, 2, decription_);
			}
			// Unknown fields captured at parse time are written after the known ones, so a parse
			// and write round trip keeps them.
			unknownFields.writeTo(output);
		}

		@Override
		public int getSerializedSize() {
			// memoizedSize starts at -1 and is filled on the first call; the message is immutable,
			// so the cached size stays correct.
			int size = memoizedSize;
			if (size != -1) {
				return size;
			}

			size = 0;
			if (((bitField0_ & 0x00000001) != 0)) {
				// Tag plus varint: for code = 150 this is 1 tag byte plus 2 value bytes (0x96
				// 0x01) = 3; a negative int32 is sign-extended to a 10-byte varint, so code = -1
				// costs 11.
				size += CodedOutputStream.computeInt32Size(1, code_);
			}
			if (((bitField0_ & 0x00000002) != 0)) {
				// Tag byte, varint length and the UTF-8 bytes; for a 3-byte value this is 1 + 1 +
				// 3 = 5.
				size += GeneratedMessageV3.computeStringSize(2, decription_);
			}
			size += unknownFields.getSerializedSize();
			memoizedSize = size;
			return size;
		}

		@Override
		public boolean equals(final Object obj) {
			// Fields are compared by presence first, then by value, so a present code of 0 is not
			// equal to an absent code.
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof ErrorInfo)) {
				// For a different Message type, the superclass compares descriptors and the field
				// maps.
				return super.equals(obj);
			}
			ErrorInfo other = (ErrorInfo) obj;

			if (hasCode() != other.hasCode()) {
				return false;
			}
			if (hasCode()) {
				if (getCode() != other.getCode()) {
					return false;
				}
			}
			if (hasDecription() != other.hasDecription()) {
				return false;
			}
			if (hasDecription()) {
				// Compared as decoded Strings, so one message holding bytes and another holding
				// the same text as a String are equal.
				if (!getDecription().equals(other.getDecription())) {
					return false;
				}
			}
			// Unknown fields take part in equality too, so two messages with the same known fields
			// but different extra data differ.
			if (!unknownFields.equals(other.unknownFields)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			// 0 stands for not computed yet; a hash that happens to work out to 0 is recomputed on
			// every call.
			if (memoizedHashCode != 0) {
				return memoizedHashCode;
			}
			int hash = 41;
			// Seeds with the descriptor hash; each present field then adds 37 * hash + field
			// number and 53 * hash + value, so the same value in a different field gives a
			// different hash, and absent fields add nothing.
			hash = (19 * hash) + getDescriptor().hashCode();
			if (hasCode()) {
				hash = (37 * hash) + 1;
				hash = (53 * hash) + getCode();
			}
			if (hasDecription()) {
				hash = (37 * hash) + 2;
				hash = (53 * hash) + getDecription().hashCode();
			}
			hash = (29 * hash) + unknownFields.hashCode();
			memoizedHashCode = hash;
			return hash;
		}

		/**
		 * Mutable builder with its own copy of each field and its own presence mask; setters call
		 * onChanged so a parent builder learns of edits to this nested one.
		 */
		public static final class ErrorInfoBuilder extends
				GeneratedMessageV3.Builder<ErrorInfoBuilder> implements
				ErrorInfoOrBuilder {

			/**
			 * Same bit layout as the message: 0x1 for code, 0x2 for decription.
			 */
			private int bitField0_;

			public static final Descriptors.Descriptor getDescriptor() {
				return ReportProto.errorInfoDescriptor;
			}

			@Override
			public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
				return ReportProto.errorInfoFieldAccessorTable.ensureFieldAccessorsInitialized(
						ErrorInfo.class, ErrorInfoBuilder.class);
			}

			// Construct using ReportProto.ErrorInfo.newBuilder()
			private ErrorInfoBuilder() {
				maybeForceBuilderInitialization();
			}

			private ErrorInfoBuilder(GeneratedMessageV3.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			/**
			 * With alwaysUseFieldBuilders set, nested field builders would be created here;
			 * ErrorInfo has no message-typed fields, so the branch holds nothing.
			 */
			private void maybeForceBuilderInitialization() {
				if (GeneratedMessageV3.alwaysUseFieldBuilders) {
				}
			}

			@Override
			public ErrorInfoBuilder clear() {
				// The superclass call clears unknown fields; then each value returns to its
				// default and its has bit is cleared.
				super.clear();
				code_ = 0;
				bitField0_ = (bitField0_ & ~0x00000001);
				decription_ = "";
				bitField0_ = (bitField0_ & ~0x00000002);
				return this;
			}

			@Override
			public Descriptors.Descriptor getDescriptorForType() {
				return ReportProto.errorInfoDescriptor;
			}

			@Override
			public ErrorInfo getDefaultInstanceForType() {
				return ErrorInfo.getDefaultInstance();
			}

			@Override
			public ErrorInfo build() {
				// Builds without checks first, then throws when the result reports itself as
				// uninitialized.
				ErrorInfo result = buildPartial();
				if (!result.isInitialized()) {
					throw AbstractMessage.Builder.newUninitializedMessageException(result);
				}
				return result;
			}

			@Override
			public ErrorInfo buildPartial() {
				// The result's mask is rebuilt bit by bit from the builder's mask; code is copied
				// only when its bit is set, otherwise the result keeps its default.
				ErrorInfo result = new ErrorInfo(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) != 0)) {
					ErrorInfo.writeCode(result, code_);
					to_bitField0_ |= 0x00000001;
				}
				if (((from_bitField0_ & 0x00000002) != 0)) {
					to_bitField0_ |= 0x00000002;
				}
				// Copied whether or not the field is present, keeping the builder's stored form
				// (String or ByteString) without conversion; the has bit alone decides whether it
				// is written.
				ErrorInfo.writeDecription(result, decription_);
				ErrorInfo.writeBitField(result, to_bitField0_);
				// Tells the builder base class that this state has been handed out, so its change
				// tracking for a parent builder starts over.
				onBuilt();
				return result;
			}

			@Override
			public ErrorInfoBuilder clone() {
				return super.clone();
			}

			@Override
			public ErrorInfoBuilder setField(
					Descriptors.FieldDescriptor field,
					Object value) {
				return super.setField(field, value);
			}

			@Override
			public ErrorInfoBuilder clearField(
					Descriptors.FieldDescriptor field) {
				return super.clearField(field);
			}

			@Override
			public ErrorInfoBuilder clearOneof(
					Descriptors.OneofDescriptor oneof) {
				return super.clearOneof(oneof);
			}

			@Override
			public ErrorInfoBuilder setRepeatedField(
					Descriptors.FieldDescriptor field,
					int index,
					Object value) {
				return super.setRepeatedField(field, index, value);
			}

			@Override
			public ErrorInfoBuilder addRepeatedField(
					Descriptors.FieldDescriptor field,
					Object value) {
				return super.addRepeatedField(field, value);
			}

			@Override
			public final ErrorInfoBuilder setUnknownFields(UnknownFieldSet unknownFields) {
				return super.setUnknownFields(unknownFields);
			}

			@Override
			public final ErrorInfoBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
				return super.mergeUnknownFields(unknownFields);
			}

			@Override
			public ErrorInfoBuilder mergeFrom(Message other) {
				// An ErrorInfo takes the field-wise merge below; any other message goes through
				// the superclass's reflective merge.
				if (other instanceof ErrorInfo) {
					return mergeFrom((ErrorInfo) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			public ErrorInfoBuilder mergeFrom(ErrorInfo other) {
				// Identity short-cut: merging the empty default instance changes nothing.
				if (other == ErrorInfo.getDefaultInstance()) {
					return this;
				}
				// Fields present in other overwrite this builder's values and absent ones leave
				// them alone; for example, a builder with code 3 merging a message that only has
				// decription keeps code 3.
				if (other.hasCode()) {
					setCode(other.getCode());
				}
				if (other.hasDecription()) {
					bitField0_ |= 0x00000002;
					// Takes the stored form directly through readDecription, so merging does not
					// force a UTF-8 decode.
					decription_ = ErrorInfo.readDecription(other);
					onChanged();
				}
				// Unknown fields from other are added to those already in the builder.
				this.mergeUnknownFields(other.unknownFields);
				onChanged();
				return this;
			}

			@Override
			public final boolean isInitialized() {
				// Neither message has required fields, so the builder reports itself as always
				// initialized.
				return true;
			}

			@Override
			public ErrorInfoBuilder mergeFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				// Parses into a temporary message, then merges it. On failure, finally still
				// merges the partial message taken from the exception, so fields read before the
				// error stay in the builder.
				ErrorInfo parsedMessage = null;
				try {
					parsedMessage = ErrorInfo.PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (ErrorInfo) e.getUnfinishedMessage();
					// Rethrows the underlying IOException when the failure came from the stream,
					// otherwise the parse exception itself.
					throw e.unwrapIOException();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Builder copy of field 1; it is only meaningful together with bit 0x1.
			 */
			private int code_;

			@Override
			public boolean hasCode() {
				return ((bitField0_ & 0x00000001) != 0);
			}

			@Override
			public int getCode() {
				return code_;
			}

			/**
			 * Setting 0 still marks code present, so it is serialized and hasCode returns true,
			 * unlike clearCode.
			 */
			public ErrorInfoBuilder setCode(int value) {

				code_ = value;
				bitField0_ |= 0x00000001;
				onChanged();
				return this;
			}

			/**
			 * Clears the has bit and zeroes the value, so the built message omits field 1.
			 */
			public ErrorInfoBuilder clearCode() {
				bitField0_ = (bitField0_ & ~0x00000001);
				code_ = 0;
				onChanged();
				return this;
			}

			/**
			 * Holds a String or a ByteString, like the message field.
			 */
			private Object decription_ = "";

			@Override
			public boolean hasDecription() {
				return ((bitField0_ & 0x00000002) != 0);
			}

			@Override
			public String getDecription() {
				// Same lazy-decode rule as the message getter: only valid UTF-8 is cached as a
				// String.
				Object ref = decription_;
				if (!(ref instanceof String)) {
					ByteString bs = (ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						decription_ = s;
					}
					return s;
				} else {
					return (String) ref;
				}
			}

			@Override
			public ByteString getDecriptionBytes() {
				Object ref = decription_;
				if (ref instanceof String) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					decription_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			public ErrorInfoBuilder setDecription(
					String value) {
				// getClass throws NullPointerException on null before the has bit changes, so a
				// null leaves the builder untouched.
				value.getClass();
				bitField0_ |= 0x00000002;
				decription_ = value;
				onChanged();
				return this;
			}

			public ErrorInfoBuilder setDecriptionBytes(
					ByteString value) {
				// The ByteString is stored without UTF-8 checking; invalid bytes are written
				// unchanged and decoded with replacement characters only by getDecription.
				value.getClass();
				bitField0_ |= 0x00000002;
				decription_ = value;
				onChanged();
				return this;
			}

			public ErrorInfoBuilder clearDecription() {
				bitField0_ = (bitField0_ & ~0x00000002);
				// Resets to the default instance's value after clearing the has bit, so
				// hasDecription turns false and the field is no longer written.
				decription_ = ErrorInfo.getDefaultInstance().getDecription();
				onChanged();
				return this;
			}
		}

		/**
		 * Assigned in the static block at the end of ErrorInfo, after PARSER is initialized.
		 */
		private static final ErrorInfo DEFAULT_INSTANCE;

		@Deprecated
		public static final Parser<ErrorInfo> PARSER = new AbstractParser<ErrorInfo>() {
			@Override
			public ErrorInfo parsePartialFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new ErrorInfo(input, extensionRegistry);
			}
		};

		/**
		 * Package-level helpers through which buildPartial sets the fields of a freshly made
		 * message.
		 */
		static void writeCode(ErrorInfo info, int code) {
			info.code_ = code;
		}

		/**
		 * Returns the stored form, String or ByteString, so the builder's mergeFrom copies it
		 * without decoding.
		 */
		static Object readDecription(ErrorInfo other) {
			return other.decription_;
		}

		static void writeDecription(ErrorInfo info, Object decription) {
			info.decription_ = decription;
		}

		/**
		 * Replaces the whole presence mask at once, after the values have been written.
		 */
		static void writeBitField(ErrorInfo result, int bitField0) {
			result.bitField0_ = bitField0;
		}

		static {
			// Built with the no-argument constructor, so every has bit is clear and decription_
			// holds its String default.
			DEFAULT_INSTANCE = new ErrorInfo();
		}
	}

	/**
	 * Immutable message with nine fields: error (1, nested ErrorInfo), seq (2), appid (3), channel
	 * (4), deviceid (5), uid (6, int64), roleid (7), platform (8) and sdk_version (9). The has
	 * bits follow field number: 0x1 error, 0x2 seq, 0x4 appid, 0x8 channel, 0x10 deviceid, 0x20
	 * uid, 0x40 roleid, 0x80 platform, 0x100 sdkVersion.
	 */
	public static final class ReportRequest extends GeneratedMessageV3 implements ReportRequestOrBuilder {
		private static final long serialVersionUID = 0L;
		/**
		 * Field numbers fix the wire tags; appid is field 3, so its varint tag is 3 << 3 | 0 = 24.
		 */
		public static final int APPID_FIELD_NUMBER = 3;
		private int appid_;

		public static final int CHANNEL_FIELD_NUMBER = 4;
		private volatile Object channel_;

		public static final int DEVICEID_FIELD_NUMBER = 5;
		private volatile Object deviceid_;

		public static final int ERROR_FIELD_NUMBER = 1;
		/**
		 * Null when absent; getError and getErrorOrBuilder substitute the default ErrorInfo.
		 */
		private ErrorInfo error_;

		public static final int UID_FIELD_NUMBER = 6;
		private long uid_;

		public static final int ROLEID_FIELD_NUMBER = 7;
		private volatile Object roleid_;

		public static final int PLATFORM_FIELD_NUMBER = 8;
		private int platform_;

		public static final int SDK_VERSION_FIELD_NUMBER = 9;
		private volatile Object sdkVersion_;

		public static final int SEQ_FIELD_NUMBER = 2;
		private int seq_;

		private byte memoizedIsInitialized = -1;

		/**
		 * Presence mask with one bit per field in field-number order, from 0x1 for error up to
		 * 0x100 for sdkVersion.
		 */
		private int bitField0_;

		private ReportRequest(GeneratedMessageV3.Builder<?> builder) {
			super(builder);
		}

		/**
		 * String fields start in String form so their getters on the default instance never read
		 * null.
		 */
		private ReportRequest() {
			channel_ = "";
			deviceid_ = "";
			roleid_ = "";
			sdkVersion_ = "";
		}

		/**
		 * Shared empty instance; toBuilder and mergeFrom compare against it by identity.
		 */
		public static ReportRequest getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return ReportProto.reportRequestDescriptor;
		}

		public static ReportRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static ReportRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static ReportRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static ReportRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static ReportRequest parseFrom(InputStream input) throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static ReportRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		/**
		 * Length-prefixed form for reading several requests one after another from a single
		 * stream; returns null at end of stream.
		 */
		public static ReportRequest parseDelimitedFrom(InputStream input) throws IOException {
			return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
		}

		public static ReportRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}

		public static ReportRequest parseFrom(CodedInputStream input) throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static ReportRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public static ReportRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static ReportRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static Parser<ReportRequest> parser() {
			return PARSER;
		}

		public static ReportRequestBuilder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static ReportRequestBuilder newBuilder(ReportRequest prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		@Override
		public ReportRequestBuilder toBuilder() {
			// The identity test skips a merge that would copy nothing from the default instance.
			return this == DEFAULT_INSTANCE ? new ReportRequestBuilder() : new ReportRequestBuilder().mergeFrom(this);
		}

		@Override
		public ReportRequestBuilder newBuilderForType() {
			return newBuilder();
		}

		@Override
		public ReportRequestBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
			return new ReportRequestBuilder(parent);
		}

		@Override
		public Parser<ReportRequest> getParserForType() {
			return PARSER;
		}

		@Override
		public ReportRequest getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

		@Override
		public final UnknownFieldSet getUnknownFields() {
			return unknownFields;
		}

		/**
		 * Parses a request tag by tag until tag 0; string fields are kept as raw bytes and the
		 * nested error is parsed by ErrorInfo.PARSER.
		 */
		private ReportRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			this();
			// Throws NullPointerException on a null registry before reading.
			extensionRegistry.getClass();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						done = true;
						break;
					// Tag 10 is field 1, length-delimited. If an error was already read, the new
					// occurrence is merged into it instead of replacing it: a first occurrence
					// with code 5 and a second with only decription give one ErrorInfo holding
					// both.
					case 10: {
						ErrorInfo.ErrorInfoBuilder subBuilder = null;
						if (((bitField0_ & 0x00000001) != 0)) {
							subBuilder = error_.toBuilder();
						}
						// Reads the length prefix and parses exactly that many bytes as an
						// ErrorInfo.
						error_ = input.readMessage(ErrorInfo.PARSER, extensionRegistry);
						if (subBuilder != null) {
							subBuilder.mergeFrom(error_);
							// buildPartial keeps the merged value without an initialization check.
							error_ = subBuilder.buildPartial();
						}
						bitField0_ |= 0x00000001;
						break;
					}
					// Tag 16 is field 2 as a varint, giving seq; a later occurrence overwrites an
					// earlier one.
					case 16: {
						bitField0_ |= 0x00000002;
						seq_ = input.readInt32();
						break;
					}
					// Tag 24 is field 3 as a varint, giving appid.
					case 24: {
						bitField0_ |= 0x00000004;
						appid_ = input.readInt32();
						break;
					}
					// Tag 34 is field 4, length-delimited; the channel bytes are decoded later by
					// getChannel.
					case 34: {
						ByteString bs = input.readBytes();
						bitField0_ |= 0x00000008;
						channel_ = bs;
						break;
					}
					// Tag 42 is field 5, length-delimited, giving deviceid.
					case 42: {
						ByteString bs = input.readBytes();
						bitField0_ |= 0x00000010;
						deviceid_ = bs;
						break;
					}
					// Tag 48 is field 6 as a varint read as a 64-bit value, giving uid.
					case 48: {
						bitField0_ |= 0x00000020;
						uid_ = input.readInt64();
						break;
					}
					// Tag 58 is field 7, length-delimited, giving roleid.
					case 58: {
						ByteString bs = input.readBytes();
						bitField0_ |= 0x00000040;
						roleid_ = bs;
						break;
					}
					// Tag 64 is field 8 as a varint, giving platform.
					case 64: {
						bitField0_ |= 0x00000080;
						platform_ = input.readInt32();
						break;
					}
					// Tag 74 is field 9, length-delimited, giving sdkVersion.
					case 74: {
						ByteString bs = input.readBytes();
						bitField0_ |= 0x00000100;
						sdkVersion_ = bs;
						break;
					}
					default: {
						// Any other tag goes to unknownFields; an end-group tag stops the loop.
						if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// The partial request travels with the exception so a builder can keep what was
				// read.
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
			} finally {
				// Runs on every exit path, so the partial message still gets a built unknown-field
				// set.
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		@Override
		public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
			return ReportProto.reportRequestFieldAccessorTable.ensureFieldAccessorsInitialized(ReportRequest.class,
					ReportRequestBuilder.class);
		}

		@Override
		public boolean hasAppid() {
			return ((bitField0_ & 0x00000004) != 0);
		}

		@Override
		public int getAppid() {
			return appid_;
		}

		@Override
		public boolean hasChannel() {
			return ((bitField0_ & 0x00000008) != 0);
		}

		@Override
		public String getChannel() {
			// Lazy decode as in ErrorInfo: only valid UTF-8 is cached as a String, invalid bytes
			// stay raw for writing.
			Object ref = channel_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					channel_ = s;
				}
				return s;
			}
		}

		@Override
		public ByteString getChannelBytes() {
			Object ref = channel_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				channel_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		@Override
		public boolean hasDeviceid() {
			return ((bitField0_ & 0x00000010) != 0);
		}

		@Override
		public String getDeviceid() {
			Object ref = deviceid_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					deviceid_ = s;
				}
				return s;
			}
		}

		@Override
		public ByteString getDeviceidBytes() {
			Object ref = deviceid_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				deviceid_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		@Override
		public boolean hasError() {
			return ((bitField0_ & 0x00000001) != 0);
		}

		@Override
		public ErrorInfo getError() {
			// Never returns null: an absent error gives the shared default instance, so use
			// hasError to tell absent from empty.
			return error_ == null ? ErrorInfo.getDefaultInstance()
					: error_;
		}

		@Override
		public ErrorInfoOrBuilder getErrorOrBuilder() {
			return error_ == null ? ErrorInfo.getDefaultInstance()
					: error_;
		}

		@Override
		public boolean hasUid() {
			return ((bitField0_ & 0x00000020) != 0);
		}

		@Override
		public long getUid() {
			return uid_;
		}

		@Override
		public boolean hasRoleid() {
			return ((bitField0_ & 0x00000040) != 0);
		}

		@Override
		public String getRoleid() {
			Object ref = roleid_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					roleid_ = s;
				}
				return s;
			}
		}

		@Override
		public ByteString getRoleidBytes() {
			Object ref = roleid_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				roleid_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		@Override
		public boolean hasPlatform() {
			return ((bitField0_ & 0x00000080) != 0);
		}

		@Override
		public int getPlatform() {
			return platform_;
		}

		@Override
		public boolean hasSdkVersion() {
			return ((bitField0_ & 0x00000100) != 0);
		}

		@Override
		public String getSdkVersion() {
			Object ref = sdkVersion_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					sdkVersion_ = s;
				}
				return s;
			}
		}

		@Override
		public ByteString getSdkVersionBytes() {
			Object ref = sdkVersion_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				sdkVersion_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		@Override
		public boolean hasSeq() {
			return ((bitField0_ & 0x00000002) != 0);
		}

		@Override
		public int getSeq() {
			return seq_;
		}

		@Override
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized == 1) {
				return true;
			}
			if (isInitialized == 0) {
				return false;
			}

			memoizedIsInitialized = 1;
			return true;
		}

		@Override
		public void writeTo(CodedOutputStream output)
				throws IOException {
			// Writes present fields in field-number order 1 to 9, which is also the order of the
			// has bits.
			if (((bitField0_ & 0x00000001) != 0)) {
				// Writes tag 10, the nested size as a varint and then the nested bytes; the nested
				// size comes from the ErrorInfo's own memoized getSerializedSize.
				output.writeMessage(1, getError());
			}
			if (((bitField0_ & 0x00000002) != 0)) {
				output.writeInt32(2, seq_);
			}
			if (((bitField0_ & 0x00000004) != 0)) {
				output.writeInt32(3, appid_);
			}
			if (((bitField0_ & 0x00000008) != 0)) {
				GeneratedMessageV3.writeString(output, 4, channel_);
			}
			if (((bitField0_ & 0x00000010) != 0)) {
				GeneratedMessageV3.writeString(output, 5, deviceid_);
			}
			if (((bitField0_ & 0x00000020) != 0)) {
				output.writeInt64(6, uid_);
			}
			if (((bitField0_ & 0x00000040) != 0)) {
				GeneratedMessageV3.writeString(output, 7, roleid_);
			}
			if (((bitField0_ & 0x00000080) != 0)) {
				output.writeInt32(8, platform_);
			}
			if (((bitField0_ & 0x00000100) != 0)) {
				GeneratedMessageV3.writeString(output, 9, sdkVersion_);
			}
			// Unknown fields go last so they survive a round trip.
			unknownFields.writeTo(output);
		}

		@Override
		public int getSerializedSize() {
			// -1 means not computed; the value is cached because the message cannot change.
			int size = memoizedSize;
			if (size != -1) {
				return size;
			}

			size = 0;
			if (((bitField0_ & 0x00000001) != 0)) {
				// Tag, length varint and nested size: an error holding only code = 150 is 3 bytes,
				// so this adds 1 + 1 + 3 = 5.
				size += CodedOutputStream.computeMessageSize(1, getError());
			}
			if (((bitField0_ & 0x00000002) != 0)) {
				size += CodedOutputStream.computeInt32Size(2, seq_);
			}
			if (((bitField0_ & 0x00000004) != 0)) {
				size += CodedOutputStream.computeInt32Size(3, appid_);
			}
			if (((bitField0_ & 0x00000008) != 0)) {
				size += GeneratedMessageV3.computeStringSize(4, channel_);
			}
			if (((bitField0_ & 0x00000010) != 0)) {
				size += GeneratedMessageV3.computeStringSize(5, deviceid_);
			}
			if (((bitField0_ & 0x00000020) != 0)) {
				// A 64-bit varint: uid = 300 takes 2 bytes plus 1 tag byte = 3, while a negative
				// uid takes 10 bytes plus the tag.
				size += CodedOutputStream.computeInt64Size(6, uid_);
			}
			if (((bitField0_ & 0x00000040) != 0)) {
				size += GeneratedMessageV3.computeStringSize(7, roleid_);
			}
			if (((bitField0_ & 0x00000080) != 0)) {
				size += CodedOutputStream.computeInt32Size(8, platform_);
			}
			if (((bitField0_ & 0x00000100) != 0)) {
				size += GeneratedMessageV3.computeStringSize(9, sdkVersion_);
			}
			size += unknownFields.getSerializedSize();
			memoizedSize = size;
			return size;
		}

		@Override
		public boolean equals(final Object obj) {
			if (obj == this) {
				return true;
			}
			// Other Message types fall back to the superclass's descriptor and field-map
			// comparison.
			if (!(obj instanceof ReportRequest)) {
				return super.equals(obj);
			}
			ReportRequest other = (ReportRequest) obj;

			if (hasError() != other.hasError()) {
				return false;
			}
			if (hasError()) {
				// Nested messages compare with ErrorInfo.equals, including its unknown fields.
				if (!getError().equals(other.getError())) {
					return false;
				}
			}
			if (hasSeq() != other.hasSeq()) {
				return false;
			}
			if (hasSeq()) {
				if (getSeq() != other.getSeq()) {
					return false;
				}
			}
			if (hasAppid() != other.hasAppid()) {
				return false;
			}
			if (hasAppid()) {
				if (getAppid() != other.getAppid()) {
					return false;
				}
			}
			if (hasChannel() != other.hasChannel()) {
				return false;
			}
			if (hasChannel()) {
				if (!getChannel().equals(other.getChannel())) {
					return false;
				}
			}
			if (hasDeviceid() != other.hasDeviceid()) {
				return false;
			}
			if (hasDeviceid()) {
				if (!getDeviceid().equals(other.getDeviceid())) {
					return false;
				}
			}
			if (hasUid() != other.hasUid()) {
				return false;
			}
			if (hasUid()) {
				if (getUid() != other.getUid()) {
					return false;
				}
			}
			if (hasRoleid() != other.hasRoleid()) {
				return false;
			}
			if (hasRoleid()) {
				if (!getRoleid().equals(other.getRoleid())) {
					return false;
				}
			}
			if (hasPlatform() != other.hasPlatform()) {
				return false;
			}
			if (hasPlatform()) {
				if (getPlatform() != other.getPlatform()) {
					return false;
				}
			}
			if (hasSdkVersion() != other.hasSdkVersion()) {
				return false;
			}
			if (hasSdkVersion()) {
				if (!getSdkVersion().equals(other.getSdkVersion())) {
					return false;
				}
			}
			if (!unknownFields.equals(other.unknownFields)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			// 0 stands for not computed; a real hash of 0 is recomputed on each call.
			if (memoizedHashCode != 0) {
				return memoizedHashCode;
			}
			int hash = 41;
			// Same scheme as ErrorInfo: for each present field, 37 * hash + field number, then 53
			// * hash + value hash.
			hash = (19 * hash) + getDescriptor().hashCode();
			if (hasError()) {
				hash = (37 * hash) + 1;
				hash = (53 * hash) + getError().hashCode();
			}
			if (hasSeq()) {
				hash = (37 * hash) + 2;
				hash = (53 * hash) + getSeq();
			}
			if (hasAppid()) {
				hash = (37 * hash) + 3;
				hash = (53 * hash) + getAppid();
			}
			if (hasChannel()) {
				hash = (37 * hash) + 4;
				hash = (53 * hash) + getChannel().hashCode();
			}
			if (hasDeviceid()) {
				hash = (37 * hash) + 5;
				hash = (53 * hash) + getDeviceid().hashCode();
			}
			if (hasUid()) {
				hash = (37 * hash) + 6;
				// hashLong folds the 64-bit uid into an int by XOR-ing its high and low halves.
				hash = (53 * hash) + Internal.hashLong(getUid());
			}
			if (hasRoleid()) {
				hash = (37 * hash) + 7;
				hash = (53 * hash) + getRoleid().hashCode();
			}
			if (hasPlatform()) {
				hash = (37 * hash) + 8;
				hash = (53 * hash) + getPlatform();
			}
			if (hasSdkVersion()) {
				hash = (37 * hash) + 9;
				hash = (53 * hash) + getSdkVersion().hashCode();
			}
			hash = (29 * hash) + unknownFields.hashCode();
			memoizedHashCode = hash;
			return hash;
		}

		/**
		 * Mutable builder for ReportRequest. The error field lives either in error_ as a plain
		 * message or, once getErrorBuilder or the eager path has run, in errorBuilder_; after the
		 * switch error_ is set to null and every error method goes through errorBuilder_.
		 */
		public static final class ReportRequestBuilder extends
				GeneratedMessageV3.Builder<ReportRequestBuilder> implements
				ReportRequestOrBuilder {

			/**
			 * Same bit layout as ReportRequest's mask.
			 */
			private int bitField0_;

			public static final Descriptors.Descriptor getDescriptor() {
				return ReportProto.reportRequestDescriptor;
			}

			@Override
			public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
				return ReportProto.reportRequestFieldAccessorTable.ensureFieldAccessorsInitialized(
						ReportRequest.class, ReportRequestBuilder.class);
			}

			// Construct using ReportProto.ReportRequest.newBuilder()
			private ReportRequestBuilder() {
				maybeForceBuilderInitialization();
			}

			private ReportRequestBuilder(GeneratedMessageV3.BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				if (GeneratedMessageV3.alwaysUseFieldBuilders) {
					// With alwaysUseFieldBuilders set, the nested error builder is created right
					// away, so the builder works in field-builder mode from the start.
					getErrorFieldBuilder();
				}
			}

			@Override
			public ReportRequestBuilder clear() {
				super.clear();
				// Clears whichever holder is active; an existing errorBuilder_ is emptied rather
				// than dropped, so a parent view of it stays attached.
				if (errorBuilder_ == null) {
					error_ = null;
				} else {
					errorBuilder_.clear();
				}
				bitField0_ = (bitField0_ & ~0x00000001);
				seq_ = 0;
				bitField0_ = (bitField0_ & ~0x00000002);
				appid_ = 0;
				bitField0_ = (bitField0_ & ~0x00000004);
				channel_ = "";
				bitField0_ = (bitField0_ & ~0x00000008);
				deviceid_ = "";
				bitField0_ = (bitField0_ & ~0x00000010);
				uid_ = 0L;
				bitField0_ = (bitField0_ & ~0x00000020);
				roleid_ = "";
				bitField0_ = (bitField0_ & ~0x00000040);
				platform_ = 0;
				bitField0_ = (bitField0_ & ~0x00000080);
				sdkVersion_ = "";
				bitField0_ = (bitField0_ & ~0x00000100);
				return this;
			}

			@Override
			public Descriptors.Descriptor getDescriptorForType() {
				return ReportProto.reportRequestDescriptor;
			}

			@Override
			public ReportRequest getDefaultInstanceForType() {
				return ReportRequest.getDefaultInstance();
			}

			@Override
			public ReportRequest build() {
				ReportRequest result = buildPartial();
				if (!result.isInitialized()) {
					throw AbstractMessage.Builder.newUninitializedMessageException(result);
				}
				return result;
			}

			@Override
			public ReportRequest buildPartial() {
				// Presence bits are copied one by one into a new mask; scalars are copied only
				// when present.
				ReportRequest result = new ReportRequest(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) != 0)) {
					if (errorBuilder_ == null) {
						ReportRequest.writeError(result, error_);
					} else {
						// In field-builder mode the nested builder is built into a message here,
						// so later edits to it do not reach this result.
						ReportRequest.writeError(result, errorBuilder_.build());
					}
					to_bitField0_ |= 0x00000001;
				}
				if (((from_bitField0_ & 0x00000002) != 0)) {
					ReportRequest.writeSeq(result, seq_);
					to_bitField0_ |= 0x00000002;
				}
				if (((from_bitField0_ & 0x00000004) != 0)) {
					ReportRequest.writeAppid(result, appid_);
					to_bitField0_ |= 0x00000004;
				}
				if (((from_bitField0_ & 0x00000008) != 0)) {
					to_bitField0_ |= 0x00000008;
				}
				// String fields are copied whether or not they are present, keeping the builder's
				// stored form; the has bit decides whether they are written.
				ReportRequest.writeChannel(result, channel_);
				if (((from_bitField0_ & 0x00000010) != 0)) {
					to_bitField0_ |= 0x00000010;
				}
				ReportRequest.writeDeviceid(result, deviceid_);
				if (((from_bitField0_ & 0x00000020) != 0)) {
					ReportRequest.writeUid(result, uid_);
					to_bitField0_ |= 0x00000020;
				}
				if (((from_bitField0_ & 0x00000040) != 0)) {
					to_bitField0_ |= 0x00000040;
				}
				ReportRequest.writeRoleid(result, roleid_);
				if (((from_bitField0_ & 0x00000080) != 0)) {
					ReportRequest.writePlatform(result, platform_);
					to_bitField0_ |= 0x00000080;
				}
				if (((from_bitField0_ & 0x00000100) != 0)) {
					to_bitField0_ |= 0x00000100;
				}
				ReportRequest.writeSdkVersion(result, sdkVersion_);
				// The assembled mask is set last, after every value.
				ReportRequest.writeBitField(result, to_bitField0_);
				onBuilt();
				return result;
			}

			@Override
			public ReportRequestBuilder clone() {
				return super.clone();
			}

			@Override
			public ReportRequestBuilder setField(
					Descriptors.FieldDescriptor field,
					Object value) {
				return super.setField(field, value);
			}

			@Override
			public ReportRequestBuilder clearField(
					Descriptors.FieldDescriptor field) {
				return super.clearField(field);
			}

			@Override
			public ReportRequestBuilder clearOneof(
					Descriptors.OneofDescriptor oneof) {
				return super.clearOneof(oneof);
			}

			@Override
			public ReportRequestBuilder setRepeatedField(
					Descriptors.FieldDescriptor field,
					int index,
					Object value) {
				return super.setRepeatedField(field, index, value);
			}

			@Override
			public ReportRequestBuilder addRepeatedField(
					Descriptors.FieldDescriptor field,
					Object value) {
				return super.addRepeatedField(field, value);
			}

			@Override
			public final ReportRequestBuilder setUnknownFields(UnknownFieldSet unknownFields) {
				return super.setUnknownFields(unknownFields);
			}

			@Override
			public final ReportRequestBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
				return super.mergeUnknownFields(unknownFields);
			}

			@Override
			public ReportRequestBuilder mergeFrom(Message other) {
				// A ReportRequest uses the field-wise merge below; other message types use the
				// superclass's reflective merge.
				if (other instanceof ReportRequest) {
					return mergeFrom((ReportRequest) other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			public ReportRequestBuilder mergeFrom(ReportRequest other) {
				// Identity short-cut for the empty default instance.
				if (other == ReportRequest.getDefaultInstance()) {
					return this;
				}
				if (other.hasError()) {
					// The nested error is merged field by field into any existing error instead of
					// replacing it.
					mergeError(other.getError());
				}
				if (other.hasSeq()) {
					// Scalars present in other overwrite this builder's values, and absent ones
					// leave them alone.
					setSeq(other.getSeq());
				}
				if (other.hasAppid()) {
					setAppid(other.getAppid());
				}
				if (other.hasChannel()) {
					bitField0_ |= 0x00000008;
					// Copies the stored form through readChannel, avoiding a UTF-8 decode.
					channel_ = ReportRequest.readChannel(other);
					onChanged();
				}
				if (other.hasDeviceid()) {
					bitField0_ |= 0x00000010;
					deviceid_ = ReportRequest.readDeviceid(other);
					onChanged();
				}
				if (other.hasUid()) {
					setUid(other.getUid());
				}
				if (other.hasRoleid()) {
					bitField0_ |= 0x00000040;
					roleid_ = ReportRequest.readRoleid(other);
					onChanged();
				}
				if (other.hasPlatform()) {
					setPlatform(other.getPlatform());
				}
				if (other.hasSdkVersion()) {
					bitField0_ |= 0x00000100;
					sdkVersion_ = ReportRequest.readSdkVersion(other);
					onChanged();
				}
				// Unknown fields from other are added to the builder's own.
				this.mergeUnknownFields(other.unknownFields);
				onChanged();
				return this;
			}

			@Override
			public final boolean isInitialized() {
				return true;
			}

			@Override
			public ReportRequestBuilder mergeFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				// Parses into a temporary request, then merges it. On failure the partial request
				// from the exception is still merged in finally before the IOException is
				// rethrown.
				ReportRequest parsedMessage = null;
				try {
					parsedMessage = ReportRequest.PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (ReportRequest) e.getUnfinishedMessage();
					throw e.unwrapIOException();
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			private int appid_;

			@Override
			public boolean hasAppid() {
				return ((bitField0_ & 0x00000004) != 0);
			}

			@Override
			public int getAppid() {
				return appid_;
			}

			/**
			 * Setting 0 still marks appid present, so it is written; clearAppid is the way to
			 * remove it.
			 */
			public ReportRequestBuilder setAppid(int value) {

				appid_ = value;
				bitField0_ |= 0x00000004;
				onChanged();
				return this;
			}

			public ReportRequestBuilder clearAppid() {
				bitField0_ = (bitField0_ & ~0x00000004);
				appid_ = 0;
				onChanged();
				return this;
			}

			private Object channel_ = "";

			@Override
			public boolean hasChannel() {
				return ((bitField0_ & 0x00000008) != 0);
			}

			@Override
			public String getChannel() {
				Object ref = channel_;
				// Lazy decode: only valid UTF-8 replaces the stored bytes with a String.
				if (!(ref instanceof String)) {
					ByteString bs = (ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						channel_ = s;
					}
					return s;
				} else {
					return (String) ref;
				}
			}

			@Override
			public ByteString getChannelBytes() {
				Object ref = channel_;
				if (ref instanceof String) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					channel_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			public ReportRequestBuilder setChannel(
					String value) {
				// Throws NullPointerException on null before the has bit changes.
				value.getClass();
				bitField0_ |= 0x00000008;
				channel_ = value;
				onChanged();
				return this;
			}

			public ReportRequestBuilder setChannelBytes(
					ByteString value) {
				// Stored without UTF-8 checking; invalid bytes are written unchanged.
				value.getClass();
				bitField0_ |= 0x00000008;
				channel_ = value;
				onChanged();
				return this;
			}

			public ReportRequestBuilder clearChannel() {
				bitField0_ = (bitField0_ & ~0x00000008);
				// Resets to the default instance's value after clearing the has bit, so the field
				// is no longer written.
				channel_ = ReportRequest.getDefaultInstance().getChannel();
				onChanged();
				return this;
			}

			private Object deviceid_ = "";

			@Override
			public boolean hasDeviceid() {
				return ((bitField0_ & 0x00000010) != 0);
			}

			@Override
			public String getDeviceid() {
				Object ref = deviceid_;
				if (!(ref instanceof String)) {
					ByteString bs = (ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						deviceid_ = s;
					}
					return s;
				} else {
					return (String) ref;
				}
			}

			@Override
			public ByteString getDeviceidBytes() {
				Object ref = deviceid_;
				if (ref instanceof String) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					deviceid_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			public ReportRequestBuilder setDeviceid(
					String value) {
				// Null is rejected before any state changes.
				value.getClass();
				bitField0_ |= 0x00000010;
				deviceid_ = value;
				onChanged();
				return this;
			}

			public ReportRequestBuilder setDeviceidBytes(
					ByteString value) {
				value.getClass();
				bitField0_ |= 0x00000010;
				deviceid_ = value;
				onChanged();
				return this;
			}

			public ReportRequestBuilder clearDeviceid() {
				bitField0_ = (bitField0_ & ~0x00000010);
				deviceid_ = ReportRequest.getDefaultInstance().getDeviceid();
				onChanged();
				return this;
			}

			private ErrorInfo error_;
			/**
			 * Nested field builder created lazily by getErrorFieldBuilder; once it exists it holds
			 * the error and error_ stays null.
			 */
			private SingleFieldBuilderV3<ErrorInfo, ErrorInfo.ErrorInfoBuilder, ErrorInfoOrBuilder> errorBuilder_;

			@Override
			public boolean hasError() {
				return ((bitField0_ & 0x00000001) != 0);
			}

			@Override
			public ErrorInfo getError() {
				// In plain mode an absent error reads as the default instance; in field-builder
				// mode the nested builder supplies the current message.
				if (errorBuilder_ == null) {
					return error_ == null ? ErrorInfo
							.getDefaultInstance() : error_;
				} else {
					return errorBuilder_.getMessage();
				}
			}

			/**
			 * Replaces the whole error and marks it present. In plain mode, getClass rejects null
			 * before any field changes.
			 */
			public ReportRequestBuilder setError(ErrorInfo value) {
				if (errorBuilder_ == null) {
					value.getClass();
					error_ = value;
					onChanged();
				} else {
					errorBuilder_.setMessage(value);
				}
				bitField0_ |= 0x00000001;
				return this;
			}

			/**
			 * Builds builderForValue at this moment, so later edits to it do not show up here.
			 */
			public ReportRequestBuilder setError(
					ErrorInfo.ErrorInfoBuilder builderForValue) {
				if (errorBuilder_ == null) {
					error_ = builderForValue.build();
					onChanged();
				} else {
					errorBuilder_.setMessage(builderForValue.build());
				}
				bitField0_ |= 0x00000001;
				return this;
			}

			/**
			 * Merges into the current error when one is present and is not the default instance,
			 * otherwise stores value directly. Example: a current error with code 5 merged with
			 * one holding only decription gives code 5 plus that decription.
			 */
			public ReportRequestBuilder mergeError(ErrorInfo value) {
				if (errorBuilder_ == null) {
					if (((bitField0_ & 0x00000001) != 0)
							&& error_ != null
							&& error_ != ErrorInfo.getDefaultInstance()) {
						// Copies the current error into a new builder, merges value into it and
						// builds without checks, leaving both inputs unchanged.
						error_ = ErrorInfo.newBuilder(error_).mergeFrom(value).buildPartial();
					} else {
						error_ = value;
					}
					onChanged();
				} else {
					errorBuilder_.mergeFrom(value);
				}
				bitField0_ |= 0x00000001;
				return this;
			}

			/**
			 * Clears the value in whichever holder is active, then clears the has bit so the field
			 * is not written.
			 */
			public ReportRequestBuilder clearError() {
				if (errorBuilder_ == null) {
					error_ = null;
					onChanged();
				} else {
					errorBuilder_.clear();
				}
				bitField0_ = (bitField0_ & ~0x00000001);
				return this;
			}

			/**
			 * Marks the error present even if nothing is set on the returned builder, so the built
			 * request then writes an empty nested message (tag 10, length 0). It also switches the
			 * error to field-builder mode for good.
			 */
			public ErrorInfo.ErrorInfoBuilder getErrorBuilder() {
				bitField0_ |= 0x00000001;
				onChanged();
				return getErrorFieldBuilder().getBuilder();
			}

			@Override
			public ErrorInfoOrBuilder getErrorOrBuilder() {
				if (errorBuilder_ != null) {
					return errorBuilder_.getMessageOrBuilder();
				} else {
					return error_ == null ? ErrorInfo.getDefaultInstance() : error_;
				}
			}

			private SingleFieldBuilderV3<ErrorInfo, ErrorInfo.ErrorInfoBuilder, ErrorInfoOrBuilder> getErrorFieldBuilder() {
				if (errorBuilder_ == null) {
					// Seeds the nested builder with the current error, links it to this builder as
					// parent for change notices, and passes the clean state.
					errorBuilder_ = new SingleFieldBuilderV3<ErrorInfo, ErrorInfo.ErrorInfoBuilder, ErrorInfoOrBuilder>(
							getError(),
							getParentForChildren(),
							isClean());
					// Dropped because errorBuilder_ now owns the value; reading error_ after this
					// would see null.
					error_ = null;
				}
				return errorBuilder_;
			}

			private long uid_;

			@Override
			public boolean hasUid() {
				return ((bitField0_ & 0x00000020) != 0);
			}

			@Override
			public long getUid() {
				return uid_;
			}

			/**
			 * Any 64-bit value is accepted, and 0 still counts as present.
			 */
			public ReportRequestBuilder setUid(long value) {

				uid_ = value;
				bitField0_ |= 0x00000020;
				onChanged();
				return this;
			}

			public ReportRequestBuilder clearUid() {
				bitField0_ = (bitField0_ & ~0x00000020);
				uid_ = 0L;
				onChanged();
				return this;
			}

			private Object roleid_ = "";

			@Override
			public boolean hasRoleid() {
				return ((bitField0_ & 0x00000040) != 0);
			}

			@Override
			public String getRoleid() {
				Object ref = roleid_;
				if (!(ref instanceof String)) {
					ByteString bs = (ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						roleid_ = s;
					}
					return s;
				} else {
					return (String) ref;
				}
			}

			@Override
			public ByteString getRoleidBytes() {
				Object ref = roleid_;
				if (ref instanceof String) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					roleid_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			public ReportRequestBuilder setRoleid(
					String value) {
				// Null is rejected before the has bit changes.
				value.getClass();
				bitField0_ |= 0x00000040;
				roleid_ = value;
				onChanged();
				return this;
			}

			public ReportRequestBuilder setRoleidBytes(
					ByteString value) {
				// Stored as raw bytes without UTF-8 checking.
				value.getClass();
				bitField0_ |= 0x00000040;
				roleid_ = value;
				onChanged();
				return this;
			}

			public ReportRequestBuilder clearRoleid() {
				bitField0_ = (bitField0_ & ~0x00000040);
				roleid_ = ReportRequest.getDefaultInstance().getRoleid();
				onChanged();
				return this;
			}

			private int platform_;

			@Override
			public boolean hasPlatform() {
				return ((bitField0_ & 0x00000080) != 0);
			}

			@Override
			public int getPlatform() {
				return platform_;
			}

			/**
			 * Setting 0 marks platform present; only clearPlatform removes it.
			 */
			public ReportRequestBuilder setPlatform(int value) {

				platform_ = value;
				bitField0_ |= 0x00000080;
				onChanged();
				return this;
			}

			public ReportRequestBuilder clearPlatform() {
				bitField0_ = (bitField0_ & ~0x00000080);
				platform_ = 0;
				onChanged();
				return this;
			}

			private Object sdkVersion_ = "";

			@Override
			public boolean hasSdkVersion() {
				return ((bitField0_ & 0x00000100) != 0);
			}

			@Override
			public String getSdkVersion() {
				Object ref = sdkVersion_;
				if (!(ref instanceof String)) {
					ByteString bs = (ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						sdkVersion_ = s;
					}
					return s;
				} else {
					return (String) ref;
				}
			}

			@Override
			public ByteString getSdkVersionBytes() {
				Object ref = sdkVersion_;
				if (ref instanceof String) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					sdkVersion_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			public ReportRequestBuilder setSdkVersion(
					String value) {
				// Null is rejected before any state changes.
				value.getClass();
				bitField0_ |= 0x00000100;
				sdkVersion_ = value;
				onChanged();
				return this;
			}

			public ReportRequestBuilder setSdkVersionBytes(
					ByteString value) {
				// Stored without UTF-8 checking; getSdkVersion decodes it lazily.
				value.getClass();
				bitField0_ |= 0x00000100;
				sdkVersion_ = value;
				onChanged();
				return this;
			}

			public ReportRequestBuilder clearSdkVersion() {
				bitField0_ = (bitField0_ & ~0x00000100);
				sdkVersion_ = ReportRequest.getDefaultInstance().getSdkVersion();
				onChanged();
				return this;
			}

			private int seq_;

			@Override
			public boolean hasSeq() {
				return ((bitField0_ & 0x00000002) != 0);
			}

			@Override
			public int getSeq() {
				return seq_;
			}

			/**
			 * Setting 0 still marks seq present, so it is written as field 2.
			 */
			public ReportRequestBuilder setSeq(int value) {

				seq_ = value;
				bitField0_ |= 0x00000002;
				onChanged();
				return this;
			}

			public ReportRequestBuilder clearSeq() {
				bitField0_ = (bitField0_ & ~0x00000002);
				seq_ = 0;
				onChanged();
				return this;
			}
		}

		/**
		 * Assigned in the static block at the end of ReportRequest, after PARSER exists.
		 */
		private static final ReportRequest DEFAULT_INSTANCE;

		@Deprecated
		public static final Parser<ReportRequest> PARSER = new AbstractParser<ReportRequest>() {
			@Override
			public ReportRequest parsePartialFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new ReportRequest(input, extensionRegistry);
			}
		};

		static void writeAppid(ReportRequest request, int appid) {
			request.appid_ = appid;
		}

		/**
		 * Channel and the other string helpers take the stored form as Object, String or
		 * ByteString, so buildPartial and mergeFrom never force a conversion.
		 */
		static void writeChannel(ReportRequest request, Object channel) {
			request.channel_ = channel;
		}

		static Object readChannel(ReportRequest other) {
			return other.channel_;
		}

		static void writeDeviceid(ReportRequest request, Object deviceid) {
			request.deviceid_ = deviceid;
		}

		static Object readDeviceid(ReportRequest other) {
			return other.deviceid_;
		}

		/**
		 * May store null, which the getters report as the default ErrorInfo.
		 */
		static void writeError(ReportRequest request, ErrorInfo error) {
			request.error_ = error;
		}

		static void writeUid(ReportRequest request, long uid) {
			request.uid_ = uid;
		}

		static void writeRoleid(ReportRequest request, Object roleid) {
			request.roleid_ = roleid;
		}

		static Object readRoleid(ReportRequest other) {
			return other.roleid_;
		}

		static void writePlatform(ReportRequest request, int platform) {
			request.platform_ = platform;
		}

		static void writeSdkVersion(ReportRequest request, Object sdkVersion) {
			request.sdkVersion_ = sdkVersion;
		}

		static Object readSdkVersion(ReportRequest other) {
			return other.sdkVersion_;
		}

		static void writeSeq(ReportRequest request, int seq) {
			request.seq_ = seq;
		}

		/**
		 * Replaces the whole presence mask of a freshly built request.
		 */
		static void writeBitField(ReportRequest result, int bitField0) {
			result.bitField0_ = bitField0;
		}

		static {
			// All has bits are clear and the string fields hold their String defaults.
			DEFAULT_INSTANCE = new ReportRequest();
		}
	}

	static {
		// Builds the file descriptor from serialized descriptor data with no dependency files; the
		// callback stores it before the lines after it read getFileDescriptor.
		String[] descriptorData = {
				""
		};
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0],
				new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
					@Override
					public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
						// Must run before the lookups below; returning null means no extension
						// registry is needed for this file.
						setFileDescriptor(root);
						return null;
					}
				});
		// Indexes 0 and 1 follow the order of message types in the file descriptor; swapping them
		// would bind each class to the other's descriptor.
		errorInfoDescriptor = getFileDescriptor().getMessageTypes().get(0);
		// Names follow the descriptor's field order; the table finds methods such as getCode,
		// setCode and hasCode by reflection from these names.
		errorInfoFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				errorInfoDescriptor, new String[] {
						"Code", "Decription"
				});
		reportRequestDescriptor = getFileDescriptor().getMessageTypes().get(1);
		// Order Error, Seq, Appid and so on matches field numbers 1 to 9, as the descriptor lists
		// them.
		reportRequestFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
				reportRequestDescriptor, new String[] {
						"Error", "Seq", "Appid", "Channel", "Deviceid", "Uid", "Roleid", "Platform", "SdkVersion"
				});
	}

	public static Descriptors.Descriptor getErrorInfoDescriptor() {
		return errorInfoDescriptor;
	}

	public static GeneratedMessageV3.FieldAccessorTable getErrorInfoFieldAccessorTable() {
		return errorInfoFieldAccessorTable;
	}

	public static Descriptors.Descriptor getReportRequestDescriptor() {
		return reportRequestDescriptor;
	}

	public static GeneratedMessageV3.FieldAccessorTable getReportRequestFieldAccessorTable() {
		return reportRequestFieldAccessorTable;
	}

	/**
	 * Public and unguarded; a later call changes what getFileDescriptor returns, but not the
	 * message descriptors already read from it in the static block.
	 */
	public static void setFileDescriptor(Descriptors.FileDescriptor fileDescriptor) {
		ReportProto.fileDescriptor = fileDescriptor;
	}

	public static Descriptors.FileDescriptor getFileDescriptor() {
		return fileDescriptor;
	}

	/**
	 * Forwards to the Lite overload, which does the registering.
	 */
	public static void registerAllExtensions(ExtensionRegistry registry) {
		registerAllExtensions((ExtensionRegistryLite) registry);
	}

	/**
	 * No extensions are declared in these messages, so there is nothing to add to the registry.
	 */
	public static void registerAllExtensions(ExtensionRegistryLite registry) {
	}
}

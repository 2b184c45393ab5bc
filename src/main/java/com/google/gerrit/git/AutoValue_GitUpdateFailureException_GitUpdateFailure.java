/*
 * Immutable value describing a failed git ref update: the ref name, a result string and an
 * optional message. Instances come only from the nested builder, which requires ref and result
 * before build. Equality and hashing use all three fields and accept any GitUpdateFailure
 * implementation.
 */
package com.google.gerrit.git;

import com.google.gerrit.common.Nullable;

import java.util.Optional;

final class AutoValue_GitUpdateFailureException_GitUpdateFailure extends GitUpdateFailureException.GitUpdateFailure {

  private final String ref;

  private final String result;

  private final Optional<String> message;

  /**
   * Private, so build() is the only caller; it passes non-null ref and result and a non-null
   * Optional.
   */
  private AutoValue_GitUpdateFailureException_GitUpdateFailure(String ref, String result, Optional<String> message) {
    this.ref = ref;
    this.result = result;
    this.message = message;
  }

  @Override
  public String ref() {
    return ref;
  }

  @Override
  public String result() {
    return result;
  }

  @Override
  public Optional<String> message() {
    return message;
  }

  @Override
  public String toString() {
    return "GitUpdateFailure{"
        + "ref=" + ref + ", "
        + "result=" + result + ", "
        + "message=" + message
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Tests the abstract type rather than this class, so another GitUpdateFailure implementation
    // with matching accessors compares equal.
    if (o instanceof GitUpdateFailureException.GitUpdateFailure) {
      GitUpdateFailureException.GitUpdateFailure that = (GitUpdateFailureException.GitUpdateFailure) o;
      return this.ref.equals(that.ref())
          && this.result.equals(that.result())
          && this.message.equals(that.message());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in the next field's hash, so field order
    // matters; the multiplication may overflow and wrap.
    int h = 1;
    h *= 1000003;
    h ^= ref.hashCode();
    h *= 1000003;
    h ^= result.hashCode();
    h *= 1000003;
    h ^= message.hashCode();
    return h;
  }

  static final class Builder extends GitUpdateFailureException.GitUpdateFailure.Builder {
    private String ref;
    private String result;
    /**
     * Starts empty so build() still succeeds when message() is never called.
     */
    private Optional<String> message = Optional.empty();
    Builder() {
    }
    @Override
    GitUpdateFailureException.GitUpdateFailure.Builder ref(String ref) {
      if (ref == null) {
        throw new NullPointerException("Null ref");
      }
      this.ref = ref;
      return this;
    }
    @Override
    GitUpdateFailureException.GitUpdateFailure.Builder result(String result) {
      if (result == null) {
        throw new NullPointerException("Null result");
      }
      this.result = result;
      return this;
    }
    @Override
    GitUpdateFailureException.GitUpdateFailure.Builder message(@Nullable String message) {
      // A null argument becomes Optional.empty(), which also clears any message set earlier.
      this.message = Optional.ofNullable(message);
      return this;
    }
    @Override
    GitUpdateFailureException.GitUpdateFailure build() {
      // Reports every missing required property at once; if neither is set, the message is
      // "Missing required properties: ref result".
      if (this.ref == null
          || this.result == null) {
        StringBuilder missing = new StringBuilder();
        if (this.ref == null) {
          missing.append(" ref");
        }
        if (this.result == null) {
          missing.append(" result");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_GitUpdateFailureException_GitUpdateFailure(
          this.ref,
          this.result,
          this.message);
    }
  }

}

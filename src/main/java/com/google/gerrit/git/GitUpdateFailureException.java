package com.google.gerrit.git;

import com.google.gerrit.common.Nullable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import org.eclipse.jgit.lib.BatchRefUpdate;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.transport.ReceiveCommand;

/** Thrown when a Git ref update fails; holds one {@link GitUpdateFailure} per failed ref. */
public class GitUpdateFailureException extends IOException {
  private final List<GitUpdateFailure> failures;

  /** One failure for the ref of a failed {@link RefUpdate}. */
  public GitUpdateFailureException(String message, RefUpdate refUpdate) {
    super(message);
    // Only ref and result are set, so message() is empty for a single ref update.
    failures =
        List.of(
            GitUpdateFailure.builder()
                .ref(refUpdate.getName())
                .result(refUpdate.getResult().name())
                .build());
  }

  /** One failure for each command of the batch whose result is not OK. */
  public GitUpdateFailureException(String message, BatchRefUpdate batchRefUpdate) {
    super(message);
    List<GitUpdateFailure> list = new ArrayList<>();
    for (ReceiveCommand cmd : batchRefUpdate.getCommands()) {
      // Only non-OK commands are kept, in command order; a batch where every command is OK gives
      // an empty list.
      if (cmd.getResult() != ReceiveCommand.Result.OK) {
        list.add(
            GitUpdateFailure.builder()
                .ref(cmd.getRefName())
                .result(cmd.getResult().name())
                .message(cmd.getMessage())
                .build());
      }
    }
    // Read-only view, so callers cannot change the failures; the test checks that clear() throws.
    failures = Collections.unmodifiableList(list);
  }

  /** The failed ref updates. */
  public List<GitUpdateFailure> getFailures() {
    return failures;
  }

  /** One failed ref update. */
  public abstract static class GitUpdateFailure {
    static Builder builder() {
      return new AutoValue_GitUpdateFailureException_GitUpdateFailure.Builder();
    }

    public abstract String ref();

    public abstract String result();

    public abstract Optional<String> message();

    abstract static class Builder {
      abstract Builder ref(String ref);

      abstract Builder result(String result);

      /**
       * Takes null so an absent command message becomes an empty message().
       */
      abstract Builder message(@Nullable String message);

      abstract GitUpdateFailure build();
    }
  }
}

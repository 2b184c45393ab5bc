/*
 * Exercises GitUpdateFailureException against real JGit ref updates on an in-memory repository,
 * causing failures by expecting an old object that the ref does not hold. The tests check that
 * failures are recorded per failed ref in command order, that the failure list cannot be modified,
 * and that the generated value class enforces required properties and value equality.
 */
package com.google.gerrit.git;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gerrit.git.GitUpdateFailureException.GitUpdateFailure;
import java.util.List;
import org.eclipse.jgit.internal.storage.dfs.DfsRepositoryDescription;
import org.eclipse.jgit.internal.storage.dfs.InMemoryRepository;
import org.eclipse.jgit.lib.BatchRefUpdate;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.transport.ReceiveCommand;
import org.junit.Test;

public class GitUpdateFailureExceptionTest {
  /**
   * JUnit builds a new instance for each test, so every test starts with an empty repository and
   * no refs.
   */
  private final InMemoryRepository repo = new InMemoryRepository(new DfsRepositoryDescription());

  /**
   * Stores an empty blob and returns its id; the flush makes the object readable before any ref
   * points to it.
   */
  private ObjectId blob() throws Exception {
    try (ObjectInserter ins = repo.newObjectInserter()) {
      ObjectId id = ins.insert(Constants.OBJ_BLOB, new byte[0]);
      ins.flush();
      return id;
    }
  }

  /**
   * A null message yields an empty message, which matches the single-ref constructor because it
   * never sets one.
   */
  private static GitUpdateFailure failure(String ref, String result, String message) {
    return GitUpdateFailure.builder().ref(ref).result(result).message(message).build();
  }

  @Test
  public void refUpdate() throws Exception {
    ObjectId id = blob();
    RefUpdate u = repo.updateRef("refs/heads/a");
    u.setNewObjectId(id);
    // The ref does not exist yet, so expecting it to already hold id makes the update fail with
    // LOCK_FAILURE.
    u.setExpectedOldObjectId(id);
    assertEquals(RefUpdate.Result.LOCK_FAILURE, u.update());
    GitUpdateFailureException e = new GitUpdateFailureException("failed", u);
    assertEquals("failed", e.getMessage());
    assertEquals(List.of(failure("refs/heads/a", "LOCK_FAILURE", null)), e.getFailures());
  }

  @Test
  public void batchRefUpdateKeepsFailedCommandsInOrder() throws Exception {
    ObjectId id = blob();
    // Its result is set before execute, and the test expects the batch to leave that result and
    // message unchanged.
    ReceiveCommand denied = new ReceiveCommand(ObjectId.zeroId(), id, "refs/heads/d");
    denied.setResult(ReceiveCommand.Result.REJECTED_OTHER_REASON, "denied");
    // Non-atomic, so refs/heads/ok still succeeds and is left out of the failures, while
    // refs/heads/x fails like the single update above.
    BatchRefUpdate b =
        repo.getRefDatabase()
            .newBatchUpdate()
            .setAtomic(false)
            .addCommand(new ReceiveCommand(ObjectId.zeroId(), id, "refs/heads/ok"))
            .addCommand(new ReceiveCommand(id, id, "refs/heads/x"))
            .addCommand(denied);
    try (RevWalk rw = new RevWalk(repo)) {
      b.execute(rw, null);
    }
    GitUpdateFailureException e = new GitUpdateFailureException("failed", b);
    assertEquals(
        List.of(
            failure("refs/heads/x", "LOCK_FAILURE", null),
            failure("refs/heads/d", "REJECTED_OTHER_REASON", "denied")),
        e.getFailures());
    assertThrows(UnsupportedOperationException.class, () -> e.getFailures().clear());
  }

  @Test
  public void builderRules() {
    // The message property is optional, so only ref and result are reported missing.
    assertEquals(
        "Missing required properties: ref result",
        assertThrows(IllegalStateException.class, () -> GitUpdateFailure.builder().build())
            .getMessage());
    assertThrows(NullPointerException.class, () -> GitUpdateFailure.builder().ref(null));
    GitUpdateFailure a = failure("r", "LOCK_FAILURE", "m");
    assertEquals(a, failure("r", "LOCK_FAILURE", "m"));
    assertEquals(a.hashCode(), failure("r", "LOCK_FAILURE", "m").hashCode());
  }
}

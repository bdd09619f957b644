package syratia;

import java.util.Random;

/**
 * Abstract class that enables to delegate implementations of methods of [[Random2]] to [Random] instance.
 */
public abstract class AbstractRandom extends Random2 {

  public abstract Random random();

  @Override
  public int nextBits(int bitCount) {
    // Keeps the upper bitCount bits of one random int.
    return RandomRangesKtKt.takeUpperBits(random().nextInt(), bitCount);
  }

  @Override
  public int nextInt() {
    return random().nextInt();
  }

  @Override
  public int nextInt(int bound) {
    // Bound checking is left to Random.nextInt, which throws for a bound of zero or less.
    return random().nextInt(bound);
  }
}

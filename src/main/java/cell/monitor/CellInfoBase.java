package cell.monitor;

/**
 * What a cell provider reports to its callback.
 */
public abstract class CellInfoBase {
}

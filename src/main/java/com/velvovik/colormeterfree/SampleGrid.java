package com.velvovik.colormeterfree;

/**
 *  @class SampleGrid
 *  Class that holds columns and rows for sampling grid
 */
public final class SampleGrid {
	/**
	 * Both default to 0. The constructor stores its values unchecked.
	 */
	public int columns = 0;
	public int rows = 0;

	public SampleGrid() {
		
	}
	
	public SampleGrid(final int columns, final int rows) {
		this.columns = columns;
		this.rows = rows;
	}	
}

/*
 * Turns lists of cubic segments into closed android.graphics.Path outlines and maps a PathShape's
 * points through a Matrix.
 */
package app.geometry

import android.graphics.Matrix
import android.graphics.Path

private fun appendSegments(path: Path, segments: List<CubicSegment>) {
    // rewind clears earlier contents, so a reused Path holds only these segments.
    path.rewind()

    var isStart = true

    val size = segments.size
    for (index in 0 until size) {
        val segment = segments[index]
        if (isStart) {
            // Only the first segment's start is used; each later cubic continues from the previous
            // end, so segments are drawn as one chain.
            path.moveTo(segment.startX, segment.startY)
            isStart = false
        }
        path.cubicTo(
            segment.c1x, segment.c1y, segment.c2x, segment.c2y, segment.endX, segment.endY
        )
    }

    // Joins the last end back to the first start; an empty list leaves an empty path.
    path.close()
}

fun SegmentedShape.segmentsToPath(progress: Float, path: Path): Path = path.also {
    appendSegments(path, segmentsAt(progress))
}

fun PathShape.toPath(): Path = toPathInto()

fun PathShape.toPathInto(path: Path = Path()): Path = path.also {
    appendSegments(path, segments)
}

// Maps every point through the matrix, reusing one buffer for all points.
fun PathShape.transform(matrix: Matrix): PathShape =
    FloatArray(2).let { array ->
        mapPoints { x, y ->
            array[0] = x
            array[1] = y
            matrix.mapPoints(array)
            androidx.collection.i_2.b(array[0], array[1])
        }
    }

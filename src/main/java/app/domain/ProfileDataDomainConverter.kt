package app.domain

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.util.Base64
import app.entity.ProfileImage
import java.io.ByteArrayInputStream
import java.io.IOException
import kotlin.math.sqrt

class ProfileDataDomainConverter(private val mContext: Context) {

    /**
     * Turns a base64String into a bitmap
     * @param profileimage argument
     */
    fun base64toBitmap(profileimage : ProfileImage) : Bitmap {
        val imageBytes = Base64.decode(profileimage.base64Photo, Base64.DEFAULT)
        val decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        // The EXIF data is read from the original bytes, because the decoded and resized bitmap no
        // longer carries it. Rotation is applied after resizing, so it runs on the smaller bitmap.
        return applyOrientation(imageBytes, resize(decodedImage))
    }

    /**
     * Rotates the bitmap according to the EXIF orientation of the image data
     */
    private fun applyOrientation(byteArray : ByteArray, resizedBitmap : Bitmap) : Bitmap {
        val orientation = getExifOrientation(byteArray)
        return rotateBitmap(resizedBitmap, orientation)
    }

    /**
     * Resizes the bitmap to appropriate size for use as a photo in a contact
     */
    private fun resize(originalBitmap : Bitmap) : Bitmap {
        val maxSize = 1024 * 1024
        // The scale is chosen so that the scaled byteCount comes out near 1 MiB. Because area
        // grows with the square of the scale factor, the square root is taken. For example, a
        // 2048x2048 ARGB_8888 bitmap (16 MiB) gives a scale of 0.25, producing 512x512 (1 MiB). A
        // smaller source gives a scale above 1 and is enlarged.
        val scale = sqrt(maxSize.toDouble() / originalBitmap.byteCount.toLong())
        val bmpnew : Bitmap = Bitmap.createScaledBitmap(
            originalBitmap,
            (originalBitmap.width * scale).toInt(),
            (originalBitmap.height * scale).toInt(),
            true
        )
        return bmpnew
    }

    /**
     * Returns the rotation of the bitmap image
     */
    private fun getExifOrientation(data: ByteArray): Int {
        val exif = ExifInterface(ByteArrayInputStream(data))
        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
        )

        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }

    /**
     * Rotates the bitmap image 90 or 270 or 180 degrees
     */
    private  fun rotateBitmap(bitmap: Bitmap, degrees : Int): Bitmap {
        if (degrees != 0) {
            val matrix = Matrix()
            matrix.postRotate(degrees.toFloat())
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        return bitmap
    }

    /**
     * Turns a base64String into a ByteArray
     * @param profileimage argument
     */
    fun base64toByteArray(profileimage : ProfileImage) : ByteArray {
        return Base64.decode(profileimage.base64Photo, Base64.DEFAULT)
    }

    /**
     * Turns a photoUri into a ProfileImage holding the base64 encoded photo
     * @param photoUri uri of image
     */
    @Throws(IOException::class)
    fun photoUriToBase64(photoUri: Uri) : ProfileImage {
        val inputStream = mContext.contentResolver.openInputStream(photoUri)
        val bytes = inputStream?.readBytes()

        val profileImage = ProfileImage()
        // When the stream cannot be opened, the returned ProfileImage keeps its default fields. An
        // unknown MIME type is stored as the empty string.
        bytes?.also {
            profileImage.base64Photo = Base64.encodeToString(it, Base64.DEFAULT)
            profileImage.type = mContext.contentResolver.getType(photoUri) ?: ""
            profileImage.size = it.size
        }
        inputStream?.close()
        return profileImage
    }
}

/*
 * Stores and serves bot images on disk. savePhoto takes an uploaded image and a one-letter folder
 * code, and resolves the code to a configured directory. It names the file by timestamp except for
 * code d, then either deletes the named file when no image came or rewrites it with lossy
 * compression in steps until it is small enough. streamDefaultImage maps the same codes to
 * directories and writes the file's bytes to the response, falling back to placeholders in the web
 * app's res/img folder. Neither method lets a failure escape: savePhoto puts the message into its
 * JSON, and streamDefaultImage only prints the stack trace.
 */
package com.obroro.leucobot.view.controller.util;

import com.obroro.leucobotcommons.commons.entity.JBotDefaultPhoto;
import com.obroro.leucobotcommons.commons.util.JConfig;
import com.obroro.leucobotmodel.model.JServiceLocator;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@SuppressWarnings("Duplicates")
public class JImageController {

    private final Logger LOGGER = Logger.getLogger(JImageController.class);

    @Autowired
    private ServletContext servletContext;

    @ResponseBody
    @RequestMapping(
            value = "/foto/salvar-foto",
            method = RequestMethod.POST,
            produces = {"application/json"}
    )
    public String savePhoto(MultipartFile croppedImage, String path, String fileName, String type, String aspectRatio) throws Exception {
        JSONObject response = new JSONObject();
        String extension = "";

        try {
            // getExtension gives an empty string for a name without a dot. The extension then
            // comes from the MIME type after the slash, so image/png gives png; a type with no
            // slash ends in the error response.
            extension = FilenameUtils.getExtension(fileName);
            if (extension == null || extension.isEmpty()) {
                extension = type.split("/")[1];
            }

            // Only code d keeps the client's file name. Every other code, even one that falls to
            // the default folder, gets the current epoch milliseconds plus the extension as its
            // name.
            if (!path.equals("d")) {
                fileName = new DateTime().getMillis() + "." + extension;
            }
            switch (path) {
                case "i":
                    path = JConfig.getInstance().getItemPicturesPath();
                    break;
                case "b":
                    path = JConfig.getInstance().getBroadcastPicturesPath();
                    break;
                case "u":
                    path = JConfig.getInstance().getProfilePicturesPath();
                    break;
                case "l":
                    path = JConfig.getInstance().getLogoPicturePath();
                    break;
                case "c":
                    path = JConfig.getInstance().getCardPicturePath();
                    break;
                default:
                    path = JConfig.getInstance().getDefaultPicturePath();
                    break;
            }

            // Both paths are resolved canonically, so a name such as ../x.png that would land
            // outside the chosen folder is refused before anything is deleted or written.
            if (!isInsideFolder(path, fileName)) {
                throw new IOException("Nome de arquivo inválido: " + fileName);
            }

            // No upload, or an empty one, means delete: the name in use, meaning the client's for
            // code d and the fresh timestamp name otherwise, is handed to deletePhoto.
            if (croppedImage == null || croppedImage.isEmpty()) {
                JServiceLocator.getDefaultPhotoService().deletePhoto(path, fileName);
            } else {
                //detect quality
                float quality = 0.7f;
                float percent = 0.05f;
                int imageResize = 400;
                // fileSize starts at the upload size, so the first pass stops the loop early only
                // if the rewritten file is exactly as large as the upload.
                long fileSize = croppedImage.getSize();

                // Obtem um ImageWriter
                Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName(extension);
                // next() throws when ImageIO has no writer for the extension, which ends in the
                // error response.
                ImageWriter writer = iter.next();

                // ImageWriteParam
                ImageWriteParam iwp = writer.getDefaultWriteParam();
                // Formats without compression support are still written in the loop below, just
                // without a quality setting. Their second pass therefore gives the same size, and
                // the size check ends the loop.
                if (iwp.canWriteCompressed()) {
                    iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                }

                //resize
                BufferedImage resizedImage;
                BufferedImage originalImage = ImageIO.read(croppedImage.getInputStream());
                IIOImage image;
                // Only item and profile pictures, recognised by those words in the resolved path,
                // are resized, and only when both sides are at least 400 px. The result is always
                // 400x400, so an 800x600 upload becomes square while a 300x900 one is kept as it
                // is.
                if (path.contains("item-pictures") || path.contains("profile-pictures")) {
                    if (originalImage.getWidth() >= imageResize && originalImage.getHeight() >= imageResize) {
                        resizedImage = createResizedCopy(originalImage, imageResize, imageResize, extension);
                        image = new IIOImage(resizedImage, null, null);
                    } else {
                        image = new IIOImage(originalImage, null, null);
                    }
                } else {
                    image = new IIOImage(originalImage, null, null);
                }

                //calcula qualidade
                do {
                    if (percent >= quality) {
                        percent *= 0.1f;
                    }
                    quality -= percent;

                    File fileOut = new File(path + "/" + fileName);
                    // The previous output is removed so each pass writes into a new file instead
                    // of over the bytes of an earlier, longer one.
                    if (fileOut.exists()) {
                        fileOut.delete();
                    }
                    FileImageOutputStream output = new FileImageOutputStream(fileOut);
                    // Grava um arquivo de saída
                    writer.setOutput(output);

                    // Comprime, se possível
                    if (iwp.canWriteCompressed()) {
                        iwp.setCompressionQuality(quality);
                    }

                    // Grava
                    try {
                        writer.write(null, image, iwp);
                    } finally {
                        // Closed in finally so a failed write does not leave the file open when
                        // the exception reaches the outer catch.
                        output.close();
                    }

                    File fileOut2 = new File(path + "/" + fileName);
                    long newFileSize = fileOut2.length();

                    if (newFileSize == fileSize) {
                        break;
                    } else {
                        fileSize = newFileSize;
                    }

                } while (fileSize > 30000 && quality > 0.2);
                // Disposed only after the loop, because the same writer is given a new output on
                // every pass.
                writer.dispose();
            }
            JSONObject image = new JSONObject();
            image.put("path", path);
            image.put("fileName", fileName);
            image.put("type", type);
            image.put("aspectRatio", aspectRatio);

            response.put("image", image);

        } catch (Exception e) {
            e.printStackTrace();
            response.put("error", e.getMessage());
        }

        return response.toString();
    }

    /**
     * The :.+ pattern keeps the dot and extension in fileName, which Spring would otherwise strip
     * as a suffix.
     */
    @RequestMapping(value = "/res/img/{path}/{fileName:.+}", method = RequestMethod.GET)
    public void streamDefaultImage(@PathVariable String fileName, @PathVariable String path, HttpServletResponse response) throws Exception {
        try {
            File file;
            
            // Codes i, b, u and c read from their configured folders and fall back to a res/img
            // placeholder when getPhoto returns null, with u using the profile placeholder. Any
            // other code, l included, goes to the default branch.
            switch (path) {
                case "i":
                    file = JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getItemPicturesPath(), fileName);
                    if (file == null) {
                        file = JServiceLocator.getDefaultPhotoService().getPhoto(defaultImagesFolder(), "no-image.png");
                    }
                    break;
                case "b":
                    file = JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getBroadcastPicturesPath(), fileName);
                    if (file == null) {
                        file = JServiceLocator.getDefaultPhotoService().getPhoto(defaultImagesFolder(), "no-image.png");
                    }
                    break;
                case "u":
                    file = JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getProfilePicturesPath(), fileName);
                    if (file == null) {
                        file = JServiceLocator.getDefaultPhotoService().getPhoto(defaultImagesFolder(), "no-img-profile.png");
                    }
                    break;
                case "c":
                    file = JServiceLocator.getDefaultPhotoService().getPhoto(JConfig.getInstance().getCardPicturePath(), fileName);
                    if (file == null) {
                        file = JServiceLocator.getDefaultPhotoService().getPhoto(defaultImagesFolder(), "no-image.png");
                    }
                    break;
                default:
                    // Looks up a stored record for this name in the default picture folder and
                    // serves the file at the record's own path and name. Without a record, the
                    // name is looked up directly in res/img.
                    JBotDefaultPhoto defaultPhoto = JServiceLocator.getDefaultPhotoService().readByPath(JConfig.getInstance().getDefaultPicturePath(), fileName);

                    if (defaultPhoto != null) {
                        file = JServiceLocator.getDefaultPhotoService().getPhoto(defaultPhoto.getPath(), defaultPhoto.getFileName());
                    } else {
                        file = JServiceLocator.getDefaultPhotoService().getPhoto(defaultImagesFolder(), fileName);
                    }
                    break;
            }

            // Any failure here or above ends in the catch, which only prints the stack trace, so
            // the response carries no image bytes.
            byte[] imageBytes = Files.readAllBytes(file.toPath());
            response.setContentType(Files.probeContentType(file.toPath()));
            response.getOutputStream().write(imageBytes);
            response.flushBuffer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The web app's res/img folder, which holds the no-image placeholders; getRealPath finds it
    // when the app runs from the source folder (jetty:run) as well as from an unpacked war.
    private String defaultImagesFolder() {
        return servletContext.getRealPath("/res/img/");
    }

    /**
     * Returns false for a null or empty name, for a name that resolves to the folder itself, and
     * for one whose canonical path leaves the folder: folder /data/img with ../x gives /data/x.
     * Path.startsWith compares whole name elements, so /data/img2 does not count as inside
     * /data/img.
     */
    private static boolean isInsideFolder(String folder, String fileName) throws IOException {
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        File base = new File(folder + "/").getCanonicalFile();
        File target = new File(folder + "/" + fileName).getCanonicalFile();
        return !target.equals(base) && target.toPath().startsWith(base.toPath());
    }

    /**
     * Draws the whole source scaled into a new image of the given size, ignoring the source's
     * aspect ratio. png gets an alpha channel so transparency survives, and any other type is
     * drawn onto plain RGB.
     */
    public BufferedImage createResizedCopy(Image originalImage, int scaledWidth, int scaledHeight, String imageType) {
        BufferedImage scaledBI;
        if (imageType.equals("png")) {
            scaledBI = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
        } else {
            scaledBI = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_RGB);
        }
        Graphics2D g = scaledBI.createGraphics();
        g.drawImage(originalImage, 0, 0, scaledWidth, scaledHeight, null);
        g.dispose();
        return scaledBI;
    }

    /**
     * Writes the image as JPEG at full quality 1.0 to the given file path, whatever that path's
     * extension is; it shares no state with savePhoto's loop.
     */
    public void compressImage(BufferedImage image, String path) throws IOException {
        // Cria um stream de output
        OutputStream os = new FileOutputStream(path);

        // Obtém os "Writers" para escrever imagens
        // JPEG
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");

        ImageWriter writer = writers.next();

        // Cria um image output stream e coloca como destino
        ImageOutputStream ios = ImageIO.createImageOutputStream(os);
        writer.setOutput(ios);

        // Configura a compressão
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(1.0f);

        // Grava a imagem
        writer.write(null, new IIOImage(image, null, null), param);

        // Fecha os streams: ios antes de os, pois ao fechar ios grava em os o que guardou
        ios.close();
        os.close();

        // Limpa
        writer.dispose();
    }
}
